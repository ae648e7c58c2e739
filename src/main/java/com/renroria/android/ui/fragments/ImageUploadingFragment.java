/*
 * Runs a subclass's image uploads and deletions one at a time through a NetworkTaskQueue.
 * savePhotos and deletePhotos only fill the queue; nothing runs until executeNextTask is called,
 * and each finished task calls it again, so the tasks run as a chain that ends with
 * imageTasksComplete when the queue is empty. An upload first has the subclass create the server
 * attachment, then PUTs the image bytes to that attachment's URL, then has the subclass mark it
 * uploaded. The uploadingAttachment field carries the local attachment from the first step to the
 * last, so the chain keeps one upload in progress at a time.
 */
package com.renroria.android.ui.fragments;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.Attachment;
import com.renroria.android.network.retrofit.model.ImageType;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.utils.Callback;
import com.renroria.android.utils.NetworkTaskQueue;
import com.renroria.android.utils.PictureUtil;
import com.renroria.android.utils.StringUtils;
import com.renroria.android.utils.Task;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ImageUploadingFragment extends BaseFragment {

    private NetworkTaskQueue queue;

    private Attachment uploadingAttachment;

    protected NetworkTaskQueue getQueue() {
        if(queue == null) {
            queue = new NetworkTaskQueue();
        }
        return queue;
    }

    /**
     * Starts one queued task, or reports completion when none is left, even if nothing was ever
     * queued. The task's own final callback must call this again for the chain to continue.
     */
    protected void executeNextTask() {
        if (getQueue().size() > 0) {
            Task task = getQueue().poll();
            task.execute();
        } else {
            imageTasksComplete();
        }
    }

    /**
     * Server calls supplied by the subclass; the chain only advances through the callbacks passed
     * to them, so each must invoke its callback when it completes.
     */
    protected abstract void saveAttachmentData(ImageType type, Callback<Attachment> callback);
    protected abstract void markAttachmentAsUploaded(JSONObject json, int attachmentId, Callback<Void> callback);
    protected abstract void deleteAttachmentOnServer(int attachmentId, Callback<Void> callback);
    public abstract List<? extends Attachment> getAttachments();
    protected abstract void imageTasksComplete();

    /**
     * Queues one upload for each attachment that has a local Uri and is neither uploaded nor
     * deleted.
     */
    protected void savePhotos() {
        if (getActivity() == null || getAttachments() == null || getAttachments().size() == 0) {
            return;
        }

        final User user = User.getCurrentUser(getActivity());
        if(user == null) {
            return;
        }

        for (final Attachment attachment : getAttachments()) {
            if (attachment == null || attachment.isUploaded() || attachment.isDeleted() || attachment.getLocalUri() == null) {
                continue;
            }

            Task uploadTask = new Task() {
                @Override
                public void execute() {

                    // Checked when the task runs, which can be long after it was queued; returning
                    // here starts no further task.
                    if (getActivity() == null) {
                        return;
                    }

                    final ContentResolver cR = getActivity().getContentResolver();
                    if (cR == null) {
                        return;
                    }

                    final MimeTypeMap mime = MimeTypeMap.getSingleton();
                    final Uri fileUri = attachment.getLocalUri();
                    if (fileUri == null) {
                        return;
                    }

                    // The MIME type is rebuilt as image/<extension>: a content type of image/png
                    // gives png and so image/png; with no resolvable type, a Uri ending in .png
                    // gives the same result through its extension.
                    String fileMimeType = cR.getType(fileUri);
                    final String mimeType;
                    if(!StringUtils.isEmpty(fileMimeType)) {
                        mimeType = "image/" + mime.getExtensionFromMimeType(fileMimeType);
                    } else {
                        String extension = MimeTypeMap.getFileExtensionFromUrl(fileUri.toString());
                        mimeType = "image/" + extension;
                    }

                    // The callback receives the server attachment created for this type, and that
                    // attachment's URL becomes the upload target.
                    ImageType imageType = new ImageType(mimeType);
                    Callback<Attachment> callback = new Callback<Attachment>() {
                        @Override
                        public void execute(final Attachment apiAttachment) {
                            // The server attachment is recorded locally once its upload succeeds.
                            uploadingAttachment = attachment;
                            uploadFile(user.getUserId(), fileUri, mimeType, apiAttachment);
                        }
                    };

                    saveAttachmentData(imageType, callback);
                }
            };

            getQueue().add(uploadTask);
        }
    }

    protected void deletePhotos() {
        if (getActivity() == null || getAttachments() == null || getAttachments().size() == 0) {
            return;
        }

        if(User.getCurrentUser(getActivity()) == null) {
            return;
        }

        for (final Iterator<? extends Attachment> iterator = getAttachments().iterator(); iterator.hasNext();) {
            final Attachment attachment = iterator.next();
            // Only deleted attachments without a local Uri get a server delete; deleted ones that
            // still hold a local Uri are skipped and stay in the list.
            if (attachment == null || !attachment.isDeleted() || attachment.getLocalUri() != null) {
                continue;
            }

            // The id is read now because the attachment leaves the list before the task runs.
            final int attachmentId = attachment.getId();
            Task deleteTask = new Task() {
                @Override
                public void execute() {
                    final Callback<Void> callback = new Callback<Void>() {
                        @Override
                        public void execute(Void value) {
                            executeNextTask();
                        }
                    };
                    deleteAttachmentOnServer(attachmentId, callback);
                }
            };

            // Queue the server-side delete and drop the attachment from the local list
            getQueue().add(deleteTask);
            iterator.remove();
            getAttachments().remove(attachment);
        }
    }

    private void uploadFile(final int userId, final Uri fileUri, final String mimeType, final Attachment attachment) {
        if(fileUri == null || mimeType == null || attachment == null) {
            return;
        }
        new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... strings) {
                // doInBackground runs off the UI thread; a finishing activity ends the upload
                // without further steps.
                if(getActivity() == null || getActivity().isFinishing()) {
                    return null;
                }

                // strings[0] is the server attachment's URL passed to execute below; without it
                // the dialog is hidden and nothing more happens.
                final String attachmentUrl = strings[0];
                if(attachmentUrl == null) {
                    hideProgressDialog();
                    return null;
                }

                try {
                    // The image is read from the local Uri through two separate streams, reduced
                    // by getThumbnail with 1024, and turned into the bytes of the request body.
                    Bitmap bmp = PictureUtil.getThumbnail(getActivity().getContentResolver().openInputStream(fileUri), getActivity().getContentResolver().openInputStream(fileUri), 1024);
                    byte[] data = PictureUtil.toByteArray(bmp);

                    OkHttpClient client = new OkHttpClient();
                    // The bytes are sent as a PUT to the attachment URL with the x-ms-blob-type
                    // BlockBlob header and the resolved MIME type as content type.
                    Request request = new Request.Builder()
                            .url(attachmentUrl)
                            .addHeader("Content-Length", "" + data.length)
                            .addHeader("x-ms-blob-type", "BlockBlob")
                            .addHeader("Content-Type", mimeType)
                            .put(RequestBody.create(MediaType.parse(mimeType), data))
                            .build();
                    Response response = client.newCall(request).execute();
                    if (response != null) {
                        response.body().close();
                    }
                    // A failed response goes to the IOException handler, which logs it, hides the
                    // progress dialog, drops the queued tasks and shows the error, as a failed
                    // attachment call in the subclasses does. No next task is started.
                    if (response == null || !response.isSuccessful()) {
                        hideProgressDialog();
                        throw new IOException("Unexpected code " + response);
                    } else {

                        User.getCurrentUser(getActivity());
                        // The subclass receives the MIME type as {"Type": mimeType} together with
                        // the server attachment's id.
                        JSONObject json = new JSONObject().put("Type", mimeType);
                        Callback<Void> callback = new Callback<Void>() {
                            @Override
                            public void execute(Void value) {
                                // Hands the server attachment to the local one's markUploaded,
                                // then clears the field so the next upload can set it.
                                if (uploadingAttachment != null) {
                                    uploadingAttachment.markUploaded(attachment);
                                    uploadingAttachment = null;
                                }
                                executeNextTask();
                            }
                        };
                        markAttachmentAsUploaded(json, attachment.getId(), callback);
                    }
                } catch (IOException e) {
                    Log.e("RenroRia", "Error uploading photo", e);
                    hideProgressDialog();
                    // Clearing the queue drops every remaining upload and delete. The error is
                    // posted to the main looper because this catch runs on the background thread.
                    getQueue().clear();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showError(R.string.ErrorUploadingPhoto);
                        }
                    });
                } catch (JSONException e) {
                    Log.e("RenroRia", "Error creating mimetype json", e);
                    hideProgressDialog();
                }
                return null;
            }
        }.execute(attachment.getUrl());
    }
}
