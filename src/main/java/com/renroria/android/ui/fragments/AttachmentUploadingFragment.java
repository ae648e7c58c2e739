/*
 * Runs a subclass's pending attachment saves and deletes as a chain of network tasks that execute
 * one after another. savePhotos and deletePhotos only fill a shared NetworkTaskQueue. Nothing runs
 * until executeNextTask is called, which polls one task, or calls imageTasksComplete once the
 * queue is empty. A save first stores the attachment's record through saveAttachmentData, then
 * PUTs the file bytes to the URL on the returned model, then reports the upload with
 * markAttachmentAsUploaded. Only that last success callback, or a delete's success callback, calls
 * executeNextTask again. Subclasses supply the list and the three server calls.
 */
package com.renroria.android.ui.fragments;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.renroria.android.network.retrofit.model.Attachment;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.utils.Callback;
import com.renroria.android.utils.FileUtil;
import com.renroria.android.utils.NetworkTaskQueue;
import com.renroria.android.utils.PictureUtil;
import com.renroria.android.utils.StringUtils;
import com.renroria.android.utils.Task;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AttachmentUploadingFragment<T extends Attachment> extends BaseFragment {

	/**
	 * Created lazily by getQueue and shared by saves and deletes, so a single executeNextTask
	 * chain runs both kinds in queue order.
	 */
	private NetworkTaskQueue queue;

	protected NetworkTaskQueue getQueue() {
		if (queue == null) {
			queue = new NetworkTaskQueue();
		}
		return queue;
	}

	public abstract List<T> getAttachments();

	/**
	 * A task that returns early or fails never calls back here, so the chain stops at that task
	 * and imageTasksComplete is not reached.
	 */
	protected void executeNextTask() {
		if (getQueue().size() > 0) {
			Task task = getQueue().poll();
			task.execute();
		} else {
			imageTasksComplete();
		}
	}

	protected abstract void imageTasksComplete();

	protected void savePhotos() {
		// A detached fragment, or a missing or empty list, queues nothing.
		if (getActivity() == null || getAttachments() == null || getAttachments().size() == 0) {
			return;
		}

		final User currentUser = User.getCurrentUser(getActivity());

		if (currentUser == null) {
			return;
		}

		for (final T attachment : getAttachments()) {
			// A task is queued only for an attachment that is not uploaded, not flagged deleted,
			// and still has a local URI. For example, of three attachments where one is uploaded
			// and one is deleted, one task is queued.
			if (attachment == null || attachment.isUploaded() || attachment.isDeleted() || attachment.getLocalUri() == null) {
				continue;
			}

			Task task = new Task() {

				public void execute() {

					// These checks run when the task executes, not when it is queued. Returning
					// here skips executeNextTask as well.
					if (getActivity() == null) {
						return;
					}
					ContentResolver cR = getActivity().getContentResolver();
					if (cR == null) {
						return;
					}

					String imageType;
					MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
					final Uri fileUri = attachment.getLocalUri();

					if (fileUri == null) {
						return;
					}

					String type = cR.getType(fileUri);

					if (!StringUtils.isEmpty(type)) {
						imageType = "image/" + mimeTypeMap.getExtensionFromMimeType(type);
					} else {
						imageType = "image/" + MimeTypeMap.getFileExtensionFromUrl(fileUri.toString());
					}

					Callback<T> uploadSuccessCB = new Callback<T>() {
						@Override
						public void execute(T model) {
							// After the record is saved, the server's model is stored on the local
							// attachment, and that model's URL becomes the upload target in
							// uploadFile.
							attachment.markUploaded(model);
							uploadFile(currentUser.getUserId(), fileUri, model);
						}
					};
					saveAttachmentData(attachment, uploadSuccessCB);
				}
			};
			getQueue().add(task);
		}
	}

	protected void deletePhotos() {
		if (getActivity() == null || getAttachments() == null || getAttachments().size() == 0) {
			return;
		}

		final User currentUser = User.getCurrentUser(getActivity());

		if (currentUser == null) {
			return;
		}

		Iterator<T> i = getAttachments().iterator();
		while (i.hasNext()) {
			final Attachment attachment = i.next();
			// Only deleted attachments without a local URI get a server delete; a deleted
			// attachment that still has a local URI is skipped.
			if (attachment == null || !attachment.isDeleted() || attachment.getLocalUri() != null) {
				continue;
			}

			// The id is read now, so the queued task does not need the attachment after it leaves
			// the list.
			final int attachmentId = attachment.getId();

			Task task = new Task() {

				public void execute() {

					Callback<Void> updateSuccessCB = new Callback<Void>() {
						@Override
						public void execute(Void v) {
							executeNextTask();
						}
					};
					deleteAttachmentOnServer(attachmentId, updateSuccessCB);
				}
			};
			getQueue().add(task);
			// The attachment leaves the list as soon as its task is queued, before the server
			// delete has run.
			i.remove();
			getAttachments().remove(attachment);
		}
	}

	private void uploadFile(final int petId, final Uri fileUri, final T att) {
		//Test for null entries
		if (fileUri == null || att == null) {
			return;
		}


		// set up json object;
		final JSONObject mDeleteDocPhotoJSON = new JSONObject();

		// The blocking HTTP call runs on an AsyncTask, whose single argument is the URL taken from
		// att.
		AsyncTask<String, Void, Void> applicationsTask = new AsyncTask<String, Void, Void>() {
			@Override
			protected Void doInBackground(String... arg0) {
				// With a detached or finishing activity, this returns without hiding the dialog
				// and without continuing the chain.
				if (getActivity() == null || getActivity().isFinishing()) {
					return null;
				}

				String url = arg0[0];
				if (url == null) {
					hideProgressDialog();
					return null;
				}

				try {

					byte[] imageBytes;

					// PDFs are sent as their raw bytes. Any other type is decoded into a Bitmap
					// through PictureUtil.getThumbnail, using two streams opened on the same URI,
					// and then re-encoded to bytes.
					if (att.getType().equals("application/pdf")) {
						imageBytes = FileUtil.toByteArray(fileUri);
					} else {

						Bitmap bitmap =
								PictureUtil.getThumbnail(getActivity().getContentResolver().openInputStream(fileUri),
								                         getActivity().getContentResolver().openInputStream(fileUri),
								                         1024);

						imageBytes = PictureUtil.toByteArray(bitmap);
						// A null result is raised as a NullPointerException so the catch below
						// hides the progress dialog.
						if (imageBytes == null) {
							throw new NullPointerException("imageBytes == null");
						}
					}

					OkHttpClient client = new OkHttpClient();

					// The bytes are sent with PUT. The attachment's own type is used both as the
					// Content-Type header and as the body's media type, and an x-ms-blob-type
					// header of BlockBlob is added.
					Request request = new Request.Builder().url(url).addHeader("Content-Length", "" + imageBytes.length)
					                                       .addHeader("x-ms-blob-type", "BlockBlob")
					                                       .addHeader("Content-Type", att.getType()).put(
							RequestBody.create(MediaType.parse(att.getType()), imageBytes)).build();

					Response response = client.newCall(request).execute();
					// A failed status is raised as an IOException and caught below, so
					// markAttachmentAsUploaded is skipped and the chain stops.
					if (response == null || !response.isSuccessful()) {
						hideProgressDialog();
						throw new IOException("Unexpected code " + response);
					}
					// Closing the body releases the connection; its content is never read.
					response.body().close();

					User currentUser = User.getCurrentUser(getActivity());
					mDeleteDocPhotoJSON.put("Type", att.getType());

					Callback<Void> updateSuccessCB = new Callback<Void>() {
						@Override
						public void execute(Void v) {
							executeNextTask();
						}
					};
					// After an upload, only this success callback advances the queue.
					markAttachmentAsUploaded(att, att.getId(), updateSuccessCB);
				} catch (IOException ie) {
					// Each caught failure logs or just hides the progress dialog, and none of them
					// calls executeNextTask.
					Log.e("RenroRia", "Error uploading photo", ie);
					hideProgressDialog();
				} catch (JSONException ej) {
					Log.e("RenroRia", "Error creating mimetype json", ej);
					hideProgressDialog();
				} catch (NullPointerException npe) {
					hideProgressDialog();
				}

				return null;
			}
		};

		applicationsTask.execute(att.getUrl());
	}

	protected abstract void deleteAttachmentOnServer(int attachmentId, Callback<Void> callback);

	protected abstract void markAttachmentAsUploaded(T att, final int attachmentId, Callback<Void> callback);

	protected abstract void saveAttachmentData(T model, Callback<T> callback);
}
