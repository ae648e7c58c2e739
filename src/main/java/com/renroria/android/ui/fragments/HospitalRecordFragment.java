/*
 * Shows a medical record page in a WebView and lets the user share a framed screenshot of it.
 * onCreate reads the record and practice id from the arguments and fetches the practice's vet,
 * whose logo downloads into vetLogoBitmap in the background. onActivityCreated then loads the
 * record URL, and when the page finishes, the share bar is shown only for PetDigitalImage records.
 * Each share button builds its image through takeScreenshot, which needs the web view laid out and
 * the vet logo loaded, and hands it to Facebook, Twitter or a system share chooser.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import butterknife.InjectView;
import butterknife.OnClick;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.picasso.ImageDownloader;
import com.renroria.android.network.retrofit.model.IWebMedicalRecord;
import com.renroria.android.network.retrofit.model.PetDigitalImage;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.utils.PictureUtil;
import com.renroria.android.utils.ViewUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HospitalRecordFragment extends BaseFragment {

    private IWebMedicalRecord medicalRecord;
    private int practiceId;
    private UserVet vet;
    private Bitmap vetLogoBitmap;
    /**
     * Held in a field so the Picasso target stays strongly reachable until the logo arrives, since
     * Picasso keeps targets only weakly.
     */
    private Target vetLogoTarget;

    /**
     * Arguments go in a Bundle so they are restored with the fragment; the record must therefore
     * be Serializable, and onCreate reads back the same two keys.
     */
    public static HospitalRecordFragment newInstance(final IWebMedicalRecord medicalRecord, int practiceId) {
        final HospitalRecordFragment fragment = new HospitalRecordFragment();
        Bundle args = new Bundle();
        args.putSerializable("medical_record", medicalRecord);
        args.putInt("practice_id", practiceId);
        fragment.setArguments(args);
        return fragment;
    }

    @InjectView(R.id.web_view)
    protected WebView webView;
    @InjectView(R.id.socialShareView)
    protected View socialShareView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            medicalRecord = (IWebMedicalRecord) getArguments().getSerializable("medical_record");
            practiceId = getArguments().getInt("practice_id");

            // Asynchronous: a share tapped before this and the logo download finish finds vet or
            // vetLogoBitmap still null. On failure both simply stay null.
            apiService.getUserVet(userUtil.getCurrentUser().getUserId(), practiceId, new Callback<UserVet>() {
                @Override
                public void success(UserVet userVet, Response response) {
                    vet = userVet;
                    Picasso picasso = ImageDownloader.with(getContext());
                    picasso.load(userVet.getLogoUrl()).into(vetLogoTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            vetLogoBitmap = bitmap;
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    });
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_hospital_record;
    }

    public IWebMedicalRecord getMedicalRecord() {
        return medicalRecord;
    }
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadWebView();
    }

    /**
     * Runs from onActivityCreated, once the views are bound; with no activity, record or signed-in
     * user it returns and the page stays blank.
     */
    private void loadWebView() {
        if(getActivity() == null || getMedicalRecord() == null) {
            return;
        }

        final User currentUser = getCurrentUser();
        if (currentUser == null) {
            return;
        }

        // The record builds its own URL from the user id; JavaScript and DOM storage are enabled
        // before the load.
        String url = getMedicalRecord().getUrl(currentUser.getUserId());
        getWebView().getSettings().setJavaScriptEnabled(true);
        getWebView().getSettings().setDomStorageEnabled(true);

        final double startTime = new Date().getTime();
        getWebView().loadUrl(url);
        getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) { // don't call super.onPageFinished
                // The page can finish after the fragment loses its activity or views, so the
                // callback re-checks them before touching the share bar.
                if(getActivity() == null || getMedicalRecord() == null ) { return; }
                if(socialShareView == null) return;

                if(getMedicalRecord() instanceof PetDigitalImage){
                    socialShareView.setVisibility(View.VISIBLE);
                    double endTime = new Date().getTime();
                    // Milliseconds to seconds: a 2350 ms load gives 2.35, sent as the string
                    // "2.35" in LoadTime.
                    Double elapsedTime = (endTime - startTime)/1000;
                    String loadTimeInSec = elapsedTime.toString();
                    Map<String, String> properties = new HashMap<>();
                    properties.put("ScreenName", "ViewDigitalImage");
                    properties.put("LoadTime", loadTimeInSec);
                    Analytics.trackEvent("vvMedicalRecords", "View", properties);
                }else{
                    socialShareView.setVisibility(View.GONE);
                }
            }
        });
    }

    @OnClick(R.id.facebookShareButton)
    public void onFacebookShareClicked() {
        // takeScreenshot returns null on any failure, including a logo not yet downloaded, so the
        // tap then does nothing.
        Bitmap image = takeScreenshot();
        if (image == null) {
            return;
        }
        SharePhoto sharePhoto = new SharePhoto.Builder()
                .setBitmap(image)
                .build();
        SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                .addPhoto(sharePhoto)
                .build();
        ShareDialog.show(this, sharePhotoContent);
    }

    @OnClick(R.id.twitterShareButton)
    public void onTwitterShareClicked() {
        Bitmap image = takeScreenshot();
        // The hashtag needs the practice name, so nothing is shared until the vet has loaded.
        if (image == null || vet == null) {
            return;
        }
        Uri uri = saveBitmap(image);
        String practiceName = vet.getName();
        // Spaces are stripped to make one tag: "Happy Paws Vet" becomes "#HappyPawsVet".
        String hashTag = "#" + practiceName.replaceAll(" ", "");

        TweetComposer.Builder builder = new TweetComposer.Builder(getContext())
                .text(hashTag)
                .image(uri);
        builder.show();
    }

    @OnClick(R.id.shareButton)
    public void onShareClicked() {
        Bitmap image = takeScreenshot();
        if (image == null) {
            return;
        }
        // The screenshot is shared by the Uri of a saved file; the chooser lists apps that accept
        // image/jpeg through ACTION_SEND.
        Uri uri = saveBitmap(image);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/jpeg");
        startActivity(Intent.createChooser(shareIntent, getResources()
           .getText(R.string.share)));
    }

    private Uri saveBitmap(Bitmap bitmap) {
        // PictureUtil picks the file, writes the bitmap and turns the file into the Uri that the
        // Twitter and system shares attach.
        File file = PictureUtil.getOutputMediaFile(getContext(), 1);
        PictureUtil.writeToFile(bitmap, file);
        return PictureUtil.getOutputMediaFileUri(getContext(), file);
    }

    /**
     * Crops the web view's drawing and places it under a white header holding the practice logo on
     * the left and the app logo on the right. The bottom 125 dp is cut off when the first bitmap
     * is sized, then the top 110 dp and 2 dp from each side are cropped from it. Any failure, such
     * as a zero-size view or a null vetLogoBitmap reaching resizeBitmap, is caught and returned as
     * null.
     */
    private Bitmap takeScreenshot() {
        try {
            int topPaddingPx = (int) ViewUtils.dpToPx(110, getContext());
            int bottomPaddingPx = (int) ViewUtils.dpToPx(125, getContext());
            Bitmap bitmap = Bitmap.createBitmap(getWebView().getWidth(), getWebView().getHeight() - bottomPaddingPx, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            getWebView().draw(canvas);
            Bitmap rect = Bitmap.createBitmap(bitmap, (int) ViewUtils.dpToPx(2, getContext()), topPaddingPx, bitmap.getWidth()-(int)ViewUtils.dpToPx(4, getContext()), bitmap.getHeight()-topPaddingPx);

            float paddingLarge = ViewUtils.dpToPx(20, getContext());
            // The header width is split 75/25, minus 20 dp of padding on each side of each part:
            // at 1000 px wide with 20 dp as 60 px, the practice logo gets at most 630 px and the
            // app logo 130 px.
            int logoMaxWidth = (int) ((int) (bitmap.getWidth() * 0.75) - (2 * paddingLarge));
            int vitusLogoMaxWidth = (int) ((int) (bitmap.getWidth() * 0.25) - (2 * paddingLarge));
            Bitmap practiceLogo = resizeBitmap(vetLogoBitmap, logoMaxWidth);
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.vitus_vet_logo);
            Bitmap renroRiaLogo = drawableToBitmap(drawable, vitusLogoMaxWidth);

            // The header is as tall as the taller logo plus top and bottom padding: logos 315 and
            // 100 px tall give 315 + 120 = 435.
            int maxHeight = Math.max(practiceLogo.getHeight(), renroRiaLogo.getHeight()) + (int)(2 * paddingLarge);

            Bitmap resultBitmap = Bitmap.createBitmap(rect.getWidth(), rect.getHeight() + maxHeight, Bitmap.Config.ARGB_8888);
            Canvas bmpCanvas = new Canvas(resultBitmap);

            int logoTopMargin = 0;
            int vetLogoTopMargin = 0;

            // The shorter logo is pushed down by half of the header's spare height: with the
            // numbers above, the app logo gets (435 - 100) / 2 = 167 and is drawn at y = 167 + 60
            // = 227. Equal heights leave both margins at 0.
            if (practiceLogo.getHeight() > renroRiaLogo.getHeight()) {
                vetLogoTopMargin = (maxHeight - renroRiaLogo.getHeight()) / 2;
            } else if (practiceLogo.getHeight() < renroRiaLogo.getHeight()) {
                logoTopMargin = (maxHeight - practiceLogo.getHeight()) / 2;
            }

            Paint background = new Paint();
            background.setColor(Color.WHITE);
            bmpCanvas.drawPaint(background);
            bmpCanvas.drawBitmap(practiceLogo, paddingLarge, logoTopMargin +  paddingLarge, null);
            // The app logo starts after the practice logo's full slot, whatever width the practice
            // logo actually came out at.
            bmpCanvas.drawBitmap(renroRiaLogo, logoMaxWidth +  (2 *paddingLarge), vetLogoTopMargin + paddingLarge, null);
            bmpCanvas.drawBitmap(rect, 0, maxHeight, null);
            return resultBitmap;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Renders the drawable at its intrinsic size, or at 1x1 when it reports none (a plain color
     * reports -1), then scales the result with resizeBitmap.
     */
    public Bitmap drawableToBitmap (Drawable drawable, int maxWidth) {
        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return resizeBitmap(bitmap, maxWidth);
    }

    /**
     * Fits the bitmap into a maxWidth square and keeps its aspect ratio: with 630, a 400x200 logo
     * becomes 630x315 and a 200x400 one becomes 315x630. The longer side always becomes maxWidth,
     * so small logos are enlarged.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth) {
        float aspectRatio = (float)bitmap.getWidth() / (float)bitmap.getHeight();
        int width = maxWidth;
        int height = (int)((float)maxWidth / aspectRatio);

        if(aspectRatio < 1) {
            height = maxWidth;
            width = (int)((float)maxWidth * aspectRatio);
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    /**
     * Stretches the bitmap to exactly newWidth by newHeight, ignoring its aspect ratio, and
     * recycles the source, so the caller must not use the passed bitmap afterwards.
     */
    public Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bitmap, 0, 0, width, height, matrix, false);
        bitmap.recycle();
        return resizedBitmap;
    }

    private void openScreenshot(File imageFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = PictureUtil.getOutputMediaFileUri(getContext(), imageFile);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(intent);
    }

    /**
     * Tries the explicitly named browser component first and falls back to any ACTION_VIEW handler
     * if that component isn't installed; either way the host activity finishes.
     */
    private void openInChrome(String url) {
        if(url == null) {
            return;
        }

        try
        {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            getActivity().finish();
        }

        catch (ActivityNotFoundException e)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            getActivity().finish();
        }
    }

    private void createShareImage() {
    }
}
