package com.renroria.android.jobs;

import static com.renroria.android.jobs.PetScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.renroria.android.FreshStart;
import com.renroria.android.R;
import com.renroria.android.ui.activities.EditPetActivity;
import com.renroria.android.ui.activities.MainActivity;
import com.renroria.stub.ApiStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The pet jobs of issue 10, from the main screen's pets tab, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PetJobsTest {

    private static ApiStandIn api;

    @BeforeClass
    public static void startApi() throws Exception {
        api = FreshStart.startApi();
    }

    @AfterClass
    public static void stopApi() {
        FreshStart.stopApi(api);
    }

    @Test
    public void listShowsEachPetOrTheEmptyTextAndAddButton() throws Exception {
        userWithPets(api, "nopets@example.com");
        MainActivity empty = mainWithPets(0);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_pets_text).getVisibility());
        click(empty, R.id.add_pet_button);
        started(empty, EditPetActivity.class);

        userWithPets(api, "pets@example.com", "{\"Name\":\"Rex\",\"SpeciesId\":1}", "{\"Name\":\"Tom\",\"SpeciesId\":2}");
        MainActivity main = mainWithPets(2);
        assertTrue(texts(main).containsAll(java.util.Arrays.asList("Rex", "Tom")));
        assertEquals(View.GONE, main.findViewById(R.id.no_pets_text).getVisibility());
    }
}
