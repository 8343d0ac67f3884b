/*
 * Prepares a photo file and uploads it to the backend as a document through WebRequest.
 * uploadDocument checks the document and its size limit, shows the progress view and starts
 * RotateCompressImageTask. That task downsamples, rotates and JPEG-compresses the image on a
 * background thread until its base64 form fits the limit, saves the result as the current photo
 * and passes the base64 to uploadDocumentCall on the UI thread. The document travels as the tag of
 * the image view's parent, and the processed file path is shared through
 * FileManager.mCurrentPhotoPath.
 */
package ae.zalratro.smarttraveler.utils;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.models.Document;
import ae.zalratro.smarttraveler.network.ErrorMessage;
import ae.zalratro.smarttraveler.network.WebRequest;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Compresses an image in background and uploads it as a document on backend
 */
public class ImageUploader {
    ImageView mImageView;
    View mProgressBar;
    Button mBtnUploadDoc;
    WebRequest mWebRequest;
    Activity mActivity;
    Document mDocument;
    String mFilePath;

    public ImageUploader(ImageView imageView, View progressBar, Button btnUploadDoc, String filePath, WebRequest webRequest, Activity activity) {
        this.mImageView = imageView;
        this.mFilePath = filePath;
        this.mProgressBar = progressBar;
        this.mBtnUploadDoc = btnUploadDoc;
        this.mWebRequest = webRequest;
        this.mActivity = activity;
        // get from a parent of this of ImageView
        View parent = (View) mImageView.getParent();
        mDocument = (Document) parent.getTag();
    }

    /**
     * Uploads the document; on success the returned document is stored as tag of the image parent
     *
     * @param imageBase64 compressed image in base64
     */
    void uploadDocumentCall(String imageBase64) {
        // A null or empty string means there is nothing to upload, so only the progress view is
        // hidden.
        if (imageBase64 == null || imageBase64.isEmpty()) {
            mProgressBar.setVisibility(View.GONE);
            return;
        }
        mDocument.setDocument(imageBase64);
        Log.v("ImageUploader", mDocument.toString());
        mWebRequest.document(mDocument,
                new WebRequest.WebCallBack() {
                    @Override
                    public void success(Object object) {
                        // The document returned by the backend replaces the parent's tag, so a
                        // later ImageUploader built on the same view starts from it.
                        Document d = (Document) object;
                        if (d != null) {
                            d.resetDocument(null);
                            ((View) mImageView.getParent()).setTag(d);
                        }
                        // The image tag and the displayed image both use
                        // FileManager.mCurrentPhotoPath, which is the processed file the task
                        // wrote, not mFilePath.
                        mImageView.setTag(FileManager.mCurrentPhotoPath);

                        mProgressBar.setVisibility(View.GONE);
                        showImageInView();
                    }

                    @Override
                    public void fail(List<ErrorMessage> errorMessages) {
                        mProgressBar.setVisibility(View.GONE);
                        // Messages are joined with leading newlines and then trimmed; for example,
                        // two errors give "A\nB". An empty list shows an empty toast.
                        String required_values = "";
                        for (ErrorMessage error : errorMessages) {
                            required_values += "\n" + error.getMessageStr(mActivity);
                        }

                        if (!required_values.isEmpty())
                            required_values = required_values.trim();

                        Toast.makeText(mActivity, required_values, Toast.LENGTH_LONG).show();
                        Log.v("Step6Fragment", required_values);
                    }
                });
    }

    public void uploadDocument() {
        if (mDocument == null || mFilePath == null) {
            Log.v("Step6Fragment", "showImageInView filePath and document are null");
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);

        // The document's size is the limit checked against the base64 byte length. Zero or a
        // negative value cancels the upload and hides the progress view.
        long requiredSize = mDocument.getSize();
        if (requiredSize > 0) {
            // resize & compress image we have to take into account what
            // size is folloving to be uploaded
            RotateCompressImageTask mRotateCompressImageTask = new RotateCompressImageTask(requiredSize);
            mRotateCompressImageTask.execute();
        } else {
            Log.v("ImageLoader", "required size is not natural number (means <= 0");
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * @param action action to set on the document before upload
     */
    public void uploadDocument(String action) {
        if (mDocument == null || mFilePath == null) {
            Log.v("Step6Fragment", "showImageInView filePath and document are null");
            return;
        }
        // Unlike the no-argument variant, this sets the action and clears the name and reason
        // label before taking the same resize-and-upload path.
        mDocument.setAction(action);
        mDocument.setName(null);
        mDocument.setReasonLabel(null);

        mProgressBar.setVisibility(View.VISIBLE);

        long requiredSize = mDocument.getSize();
        if (requiredSize > 0) {
            // resize & compress image we have to take into account what
            // size is folloving to be uploaded
            RotateCompressImageTask mRotateCompressImageTask = new RotateCompressImageTask(requiredSize);
            mRotateCompressImageTask.execute();
        } else {
            Log.v("ImageLoader", "required size is not natural number (means <= 0");
            mProgressBar.setVisibility(View.GONE);
        }

    }

    void showImageInView() {
        Uri imageUri = Uri.fromFile(new File(FileManager.mCurrentPhotoPath));
        mImageView.setImageURI(imageUri);

        // change button text to show it is able to change image
        Log.e("ImageUploader.Java", "~~~~~~~~~~~~~~~~~~~~~~~ showImageInView " + mActivity + "      " + mActivity.getResources().getString(R.string.appLocale));
        // The change label is passed through String.format with the app locale taken from the
        // appLocale resource.
        mBtnUploadDoc.setText(String.format(new Locale(mActivity.getString(R.string.appLocale)), mActivity.getString(R.string.create_gcc_visa_document_change)));
    }

    /**
     * Async task which rotates, resizes and compresses image
     */
    class RotateCompressImageTask extends AsyncTask<Void, Void, String> {
        Context mContext;
        /**
         * The limit in base64 bytes; doInBackground casts it to int.
         */
        long requiredSize;

        RotateCompressImageTask(long requiredSize) {
            this.requiredSize = requiredSize;
            mContext = mActivity;
        }

        @Override
        protected String doInBackground(Void... unused) {
            int maxImageSize = (int) requiredSize;
            Bitmap bmpPic = BitmapFactory.decodeFile(mFilePath);
            // downsample big images until one side is below 1024 px
            if (bmpPic.getWidth() >= 1024 && bmpPic.getHeight() >= 1024) {
                BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
                bmpOptions.inSampleSize = 1;
                while (bmpPic.getWidth() >= 1024 && bmpPic.getHeight() >= 1024) {
                    bmpOptions.inSampleSize++;
                    bmpPic = BitmapFactory.decodeFile(mFilePath, bmpOptions);
                }
                Log.d("Resize", "Resize: " + bmpOptions.inSampleSize);
            }

            // The angle from FileManager.getImageAngle is applied through a matrix, so both the
            // saved and the uploaded pixels carry that rotation.
            float angle = FileManager.getImageAngle(mFilePath);
            Matrix mat = new Matrix();
            mat.postRotate(angle);
            bmpPic = Bitmap.createBitmap(bmpPic, 0, 0, bmpPic.getWidth(), bmpPic.getHeight(), mat, true);

            // lower JPEG quality until the base64 string fits the required size
            int quality = 104;
            int prefLength = maxImageSize;
            String scaledImageString = "";
            // Starting at maxImageSize forces at least one pass. The loop ends once the base64
            // length is below the limit or the lowest quality has been tried.
            int streamLength = maxImageSize;
            // The size measured is the base64 text, including the line breaks Base64.DEFAULT
            // inserts, not the JPEG bytes. Example with a 200000 limit: quality 99 gives 350000,
            // 94 gives 260000 and 89 gives 190000, so the loop stops at 89. If even quality 4 is
            // too big, that last string is still returned.
            while (streamLength >= maxImageSize && quality > 4) {
                ByteArrayOutputStream bmpStream = new ByteArrayOutputStream();
                quality -= 5;
                bmpPic.compress(Bitmap.CompressFormat.JPEG, quality, bmpStream);
                byte[] bmpPicByteArray = bmpStream.toByteArray();
                Log.d("Resize", "mQuality: " + quality + ", dif: " + (prefLength - streamLength) + "\n, bitmap.size: " + bmpPicByteArray.length);
                // prefLength only feeds the log line's difference between passes.
                prefLength = streamLength;
                scaledImageString = Base64.encodeToString(bmpPicByteArray, Base64.DEFAULT);
                byte[] bytes = scaledImageString.getBytes();
                Log.v("Step7", "compressImg base64.size: " + bytes.length);
                streamLength = bytes.length;
            }
            Log.v("Resize", "bmpPic.getHeight: " + bmpPic.getHeight() + ", bmpPic.getWidth: " + bmpPic.getWidth());

            // save the processed image as the current photo
            try {
                // The old file is only marked for deletion when the process exits. After
                // createImageFile, the processed bitmap is written to
                // FileManager.mCurrentPhotoPath.
                if (FileManager.mCurrentPhotoPath != null) {
                    new File(FileManager.mCurrentPhotoPath).deleteOnExit();
                }
                FileManager.createImageFile(mContext);
                FileManager.writeToFile(FileManager.mCurrentPhotoPath, bmpPic);
            } catch (IOException e) {
                // A failed save is only logged; the base64 string is still returned and uploaded.
                e.printStackTrace();
            }
            byte[] base64Bytes = scaledImageString.getBytes();
            Log.v("Step7", "doInBackground base64.Size: " + base64Bytes.length);
            return scaledImageString;
        }

        @Override
        protected void onPostExecute(String imageBase64) {
            // Runs on the UI thread, so uploadDocumentCall can touch the views directly.
            uploadDocumentCall(imageBase64);
        }
    }
}
