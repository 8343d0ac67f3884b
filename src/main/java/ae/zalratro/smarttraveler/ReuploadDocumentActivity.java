/*
 * Lists the documents of one application that must be supplied again, lets the user attach a
 * gallery or camera image to a row, uploads it, then submits the application and shows a feedback
 * dialog. onCreate reads the application id and calls requestGetDocumentList, whose success
 * callback builds one row per Document in llReqDocs through populateDocumentList. Tapping a row's
 * upload button stores that row's image, spinner and button in shared fields plus selectedRow, and
 * onActivityResult passes the chosen file path to upload, which works on those fields. Submitting
 * runs getDocuments, then isValid, then reuploadDocument. selectedRow and
 * FileManager.mCurrentPhotoPath are kept in the saved state, and a result that arrives before the
 * rows exist waits in pendingFilePath.
 */
package ae.zalratro.smarttraveler;

import ae.zalratro.smarttraveler.models.Document;
import ae.zalratro.smarttraveler.models.SimpleElement2;
import ae.zalratro.smarttraveler.models.visa.DocumentFeeResponse;
import ae.zalratro.smarttraveler.network.ErrorMessage;
import ae.zalratro.smarttraveler.network.WebRequest;
import ae.zalratro.smarttraveler.utils.FileManager;
import ae.zalratro.smarttraveler.utils.ImageUploader;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReuploadDocumentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Activity request codes checked in onActivityResult; they differ from the permission request
     * codes 0 and 1 that checkPermissions uses.
     */
    public static final int REQUEST_TAKE_PHOTO = 0x0102;

    public static final int REQUEST_GALLERY_PHOTO = 0x0103;

    /**
     * Intent extra holding the application id; onCreate falls back to -1 when it is absent.
     */
    public static final String APPLICATION_ID = "application_id";

    /**
     * Views of the row picked last; onClick and the list callback rebind them, and upload reads
     * them.
     */
    ImageView imvDocument;
    Button btnSubmit, btnUploadDoc;
    LinearLayout llReqDocs;
    TextView txvRemarks;
    /**
     * progressBar starts as the screen spinner bound in onCreate but is replaced by a row's
     * spinner once a row is picked, so later showProgress calls and the list failure path act on
     * whichever spinner was bound last.
     */
    View progressBar, txvHint, txvNote;
    WebRequest webRequest;
    /**
     * Target file for the camera, set by dispatchTakePictureIntent.
     */
    File photoFile = null;
    long applicationId;
    /**
     * Built in getFeedback and shown only from onPageFinished, once the feedback page has loaded.
     */
    AlertDialog feedback_dialog;
    DocumentFeeResponse documentFeeResponse;
    /**
     * Position in llReqDocs of the row whose upload button was tapped; -1 means no row yet.
     */
    int selectedRow = -1;
    /**
     * Path of an image returned while the row views were unbound; requestGetDocumentList uploads
     * it once the rows are rebuilt.
     */
    String pendingFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reupload_document);

        if (isNightModeOn()) {
            getWindow().getDecorView().setBackgroundResource(R.drawable.bg_sidemenu_night);
        } else {
            getWindow().getDecorView().setBackgroundResource(R.drawable.bg_sidemenu);
        }

        webRequest = new WebRequest(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarVisaDetails);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (Build.VERSION.SDK_INT < 23) {
            if (getResources().getString(R.string.appLocale).equalsIgnoreCase("ar")) {
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
            }
        }

        getSupportActionBar().setTitle(R.string.visaDetailsDocReSubmitText);

        applicationId = getIntent().getLongExtra(APPLICATION_ID, -1);

        progressBar = findViewById(R.id.progressBar);
        txvHint = findViewById(R.id.txvHint);
        txvNote = findViewById(R.id.txvNote);
        btnSubmit = findViewById(R.id.btnSubmit);
        txvRemarks = findViewById(R.id.txvRemarks);
        llReqDocs = findViewById(R.id.llReqDocs);
        btnSubmit.setOnClickListener(this);

        // Hides submit, hint and note until the document list arrives.
        showProgress(true);

        if (savedInstanceState != null) {
            selectedRow = savedInstanceState.getInt("selected_row", -1);
            // The static path is filled from the saved copy only when it is null, which happens
            // when the process was recreated; a value still held in memory is kept.
            if (FileManager.mCurrentPhotoPath == null) {
                FileManager.mCurrentPhotoPath = savedInstanceState.getString("photo_path");
            }
        }

        requestGetDocumentList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_row", selectedRow);
        outState.putString("photo_path", FileManager.mCurrentPhotoPath);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Masks uiMode down to the night bits; only UI_MODE_NIGHT_YES gives true, while NO and
     * UNDEFINED both fall through to false.
     */
    public boolean isNightModeOn() {
        boolean isNightModeOn = false;
        int nightModeFlags = getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                isNightModeOn = true;
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                // No need to change any colour/image etc
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                // No need to change any colour/image etc
                break;
        }

        return isNightModeOn;

    }

    private void requestGetDocumentList() {
        webRequest.getRequiredDocument(applicationId, new WebRequest.WebCallBack() {
            @Override
            public void success(Object object) {
                showProgress(false);

                documentFeeResponse = (DocumentFeeResponse) object;

                // The activity is the click listener for every row's upload button and image.
                populateDocumentList(documentFeeResponse.getDocuments(), llReqDocs, ReuploadDocumentActivity.this);

                // Replays an upload that was parked while the screen was recreated. The bounds
                // check skips it when the new list is shorter; for example, selectedRow 2 with
                // only 2 rows is skipped, and pendingFilePath is then kept.
                if (pendingFilePath != null && selectedRow >= 0 && selectedRow < llReqDocs.getChildCount()) {
                    View rowView = llReqDocs.getChildAt(selectedRow);
                    imvDocument = rowView.findViewById(R.id.imvDocument);
                    progressBar = rowView.findViewById(R.id.progress_bar);
                    btnUploadDoc = rowView.findViewById(R.id.btn_upload_doc);
                    upload(pendingFilePath);
                    pendingFilePath = null;
                }

                if (documentFeeResponse.getRemarks() != null && !documentFeeResponse.getRemarks().isEmpty()) {
                    txvRemarks.setText(documentFeeResponse.getRemarks());
                    txvRemarks.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void fail(List<ErrorMessage> errorMessages) {
                // Joins the error messages one per line, and the trim removes the leading newline,
                // so messages A and B become "A\nB". The screen is then closed.
                progressBar.setVisibility(View.GONE);

                String errors = "";
                Log.v("CreatenewVisaApp", "errors.count: " + errorMessages.size());
                for (ErrorMessage errorMessage : errorMessages) {
                    errors += "\n" + errorMessage.getMessageStr(ReuploadDocumentActivity.this);
                }
                if (!errors.isEmpty()) {
                    errors = errors.trim();
                }
                Toast.makeText(ReuploadDocumentActivity.this, errors, Toast.LENGTH_LONG).show();

                finish();
            }
        });
    }

    /**
     * Static, and takes its container and listener as arguments. Rows are cleared first, so a
     * second call replaces the list instead of appending to it. The locale comes from the
     * appLocale string and selects localized titles and reason names.
     */
    public static void populateDocumentList(List<Document> documents, LinearLayout llDocs, View.OnClickListener onClickListener) {
        Context context = llDocs.getContext();

        llDocs.removeAllViews();

        Locale locale = new Locale(context.getString(R.string.appLocale));

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        for (Document document : documents) {
            Log.v("ReauploadDocument", document.toString());
            addDocumentView(layoutInflater, document, llDocs, locale,onClickListener);
        }
    }

    /**
     * Inflates one row, fills its title, optional image and reasons, wires clicks, and tags the
     * row with its Document for getDocuments.
     */
    static void addDocumentView(LayoutInflater layoutInflater, Document document, LinearLayout llDocs, Locale locale, View.OnClickListener onClickListener) {
        View docView = layoutInflater.inflate(R.layout.item_component_document, llDocs, false);

        TextView txvDocumentName = docView.findViewById(R.id.txvDocumentTitle);
        TextView txvDocumentDesc = docView.findViewById(R.id.txvDocumentDesc);
        Button btnUploadDoc = docView.findViewById(R.id.btn_upload_doc);

        String documentNameStr = document.getTitle(locale);

        // Required documents get a red asterisk in front of the title
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // For example, the title Passport becomes *Passport, with the red span covering index 0 to
        // 1.
        if (document.isRequired()) {
            final String colored = "*";
            builder.append(colored);
            builder.append(documentNameStr);
            builder.setSpan(new ForegroundColorSpan(Color.RED), 0, colored.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.append(documentNameStr);
        }

        txvDocumentName.setText(builder);

        final ImageView imvDocument = docView.findViewById(R.id.imvDocument);
        // A server image arrives as Base64. It is decoded to a bitmap and written to the file at
        // FileManager.mCurrentPhotoPath after createImageFile, and that path becomes the image's
        // tag so a tap can open it. The previous path is only marked deleteOnExit.
        if (document.getDocument() != null && !document.getDocument().isEmpty()) {
            byte[] decodedString = Base64.decode(document.getDocument(), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            try {
                if (FileManager.mCurrentPhotoPath != null)
                    new File(FileManager.mCurrentPhotoPath).deleteOnExit();

                FileManager.createImageFile(layoutInflater.getContext());
                FileManager.writeToFile(FileManager.mCurrentPhotoPath, decodedByte);

                imvDocument.setTag(FileManager.mCurrentPhotoPath);
            } catch (IOException e) {
                e.printStackTrace();
            }

            imvDocument.setImageURI(Uri.fromFile(new File(FileManager.mCurrentPhotoPath)));
        }

        // A row with no reason labels keeps its upload button hidden, and isValid does not require
        // it.
        if (document.getReasonLabel() == null || document.getReasonLabel().size() == 0) {
            btnUploadDoc.setVisibility(View.GONE);
        } else {
            String resonsStr = "";
            // Reason names are joined by newlines and trimmed into the description, and the upload
            // button is wired once any name is present.
            for (SimpleElement2 resonLabel : document.getReasonLabel()) {
                if (resonLabel != null && resonLabel.getName() != null) {
                    resonsStr += "\n" + resonLabel.getName(locale);
                }

                if (!resonsStr.isEmpty()) {
                    resonsStr = resonsStr.trim();

                    txvDocumentDesc.setText(resonsStr);

                    btnUploadDoc.setOnClickListener(onClickListener);

                    // When a document id already exists, the button shows the change label; upload
                    // compares this text to the upload label to choose between add and replace.
                    if (document.getDocId() != null && !document.getDocId().isEmpty()) {
                        btnUploadDoc.setText(R.string.create_gcc_visa_document_change);
                    }

                }
            }
        }

        // Every image is clickable, but onClick acts only when a tag path was set.
        imvDocument.setOnClickListener(onClickListener);

        docView.setTag(document);

        llDocs.addView(docView);
    }

    /**
     * Shows either the spinner or the submit button with its hint and note, never both.
     */
    void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        btnSubmit.setVisibility(show ? View.GONE : View.VISIBLE);
        txvNote.setVisibility(show ? View.GONE : View.VISIBLE);
        txvHint.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upload_doc:
                // The button's parent holds that row's image and spinner.
                View parentView = (View) v.getParent();
                imvDocument = parentView.findViewById(R.id.imvDocument);
                progressBar = parentView.findViewById(R.id.progress_bar);
                btnUploadDoc = (Button) v;
                // Climbs from the button until the view is a direct child of llReqDocs, so the
                // index works even when the button is nested. A button two layouts deep in row 1
                // climbs twice and gives selectedRow 1.
                View rowView = v;
                while (rowView.getParent() != llReqDocs) {
                    rowView = (View) rowView.getParent();
                }
                selectedRow = llReqDocs.indexOfChild(rowView);

                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.dialog_choose_img_src));
                // Item order matters: index 0 is gallery and 1 is camera, and the same index is
                // the permission request code, so onRequestPermissionsResult can resume the same
                // action.
                CharSequence[] items = {getString(R.string.dialog_choose_img_from_gallery), getString(R.string.dialog_choose_img_take_a_picture)};
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        switch (i) {
                            case 0:
                                // If permission is missing, a request is made and the action
                                // resumes in onRequestPermissionsResult.
                                if (checkPermissions(i)) {
                                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                    intent.setType("image/*");
                                    startActivityForResult(intent, REQUEST_GALLERY_PHOTO);
                                }

                                break;
                            case 1:
                                if (checkPermissions(i))
                                    dispatchTakePictureIntent();
                                break;
                            default:

                                break;
                        }
                    }
                });
                builder.show();

                break;

            case R.id.btnSubmit:
                requestUploadDocument();
                break;
            case R.id.imvDocument:
                if (v.getTag() != null) {
                    // A FileProvider content URI with a read grant lets an outside viewer open the
                    // app's private image file.
                    Uri uri = FileProvider.getUriForFile(this, "ae.zalratro.smarttraveler.fileProvider", new File((String) v.getTag()));

                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "image/*");
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Runs only when some app handles image capture. The content URI for a new file is passed as
     * EXTRA_OUTPUT so the camera writes the full image there, and onActivityResult then reads
     * FileManager.mCurrentPhotoPath rather than the returned data.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            try {
                photoFile = FileManager.createImageFile(this);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(this, "ae.zalratro.smarttraveler.fileProvider", photoFile);
                takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    /**
     * Returns true when the permission is already granted; otherwise it requests it and returns
     * false. reqId 0 means storage and 1 means camera, and any other value returns false. A
     * rationale toast appears when the system asks for one, and the request is made either way.
     * Any exception gives false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermissions(int reqId) {
        try {
            switch (reqId) {
                case 0:
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            Toast.makeText(this, "Please provide permission to access gallery to upload docs.", Toast.LENGTH_LONG).show();
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, reqId);
                        } else {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, reqId);
                        }

                        return false;
                    }
                    break;
                case 1:
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                            Toast.makeText(this, "Please provide permission to access camera to upload docs.", Toast.LENGTH_LONG).show();
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, reqId);
                        } else {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, reqId);
                        }

                        return false;
                    }
                    break;
                default:
                    return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Handles only successful gallery or camera results. A gallery content URI is resolved to a
     * path by FileManager.getPath, and a camera result uses the stored photo path. Exceptions such
     * as null data are logged and the result is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String filePath = null;
        try {
            if (resultCode == RESULT_OK && (requestCode == REQUEST_GALLERY_PHOTO || requestCode == REQUEST_TAKE_PHOTO)) {
                if (requestCode == REQUEST_GALLERY_PHOTO) {
                    Uri uri = data.getData();
                    filePath = FileManager.getPath(this, uri);
                } else if (requestCode == REQUEST_TAKE_PHOTO) {
                    filePath = FileManager.mCurrentPhotoPath;
                }

                if (imvDocument == null || btnUploadDoc == null) {
                    // The screen was recreated; the upload runs once the list is loaded again.
                    pendingFilePath = filePath;
                    return;
                }

                upload(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Uploads the file into the row whose views were bound last. */
    private void upload(String filePath) {
        ImageUploader imageUploader = new ImageUploader(imvDocument, progressBar, btnUploadDoc, filePath, webRequest, this);

        String action = "replace"; // replace - document replacing, add - adding new document which does not exist
        // Rows still showing the upload label send add, and rows relabelled to change send
        // replace.
        if (btnUploadDoc.getText().toString().equalsIgnoreCase(getString(R.string.create_gcc_visa_document_upload_btn))) {
            action = "add";
        }
        imageUploader.uploadDocument(action);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                switch (requestCode) {
                    case 0:
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        startActivityForResult(intent, REQUEST_GALLERY_PHOTO);
                        break;
                    case 1:
                        dispatchTakePictureIntent();
                        break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * Rebuilds the response's document list from the row tags in display order, skipping untagged
     * rows, so isValid and the submit see what the screen holds.
     */
    void getDocuments() {
        List<Document> documents = new ArrayList<>();

        for (int i = 0; i < llReqDocs.getChildCount(); i++) {
            View docView = llReqDocs.getChildAt(i);

            Document document = (Document) docView.getTag();

            if (document != null) {
                documents.add(document);
            }
        }

        documentFeeResponse.setDocuments(documents);
    }


    /**
     * Fails on the first document that has reason labels but no document id, shows one toast and
     * stops. For two documents where the second has labels and an empty id, it returns false.
     */
    boolean isValid() {
        boolean isValid = true;

        for (Document document : documentFeeResponse.getDocuments()) {
            if ((document.getReasonLabel() != null && document.getReasonLabel() != null && document.getReasonLabel().size() != 0) && (document.getDocId() == null || document.getDocId().isEmpty())) {
                Toast.makeText(ReuploadDocumentActivity.this, R.string.create_gcc_visa_document_error_required, Toast.LENGTH_LONG).show();
                isValid = false;
                break;
            }
        }
        return isValid;
    }

    /**
     * getDocuments must run before isValid so validation uses the rows' current Documents. The
     * success toast appears only for the en locale, and the feedback dialog follows; a failure
     * shows the errors and closes the screen.
     */
    private void requestUploadDocument() {
        getDocuments();
        if (isValid()) {
            webRequest.reuploadDocument(applicationId, new WebRequest.WebCallBack() {
                @Override
                public void success(Object object) {
                    if (getString(R.string.appLocale).equals("en")) {
                        Toast.makeText(ReuploadDocumentActivity.this, R.string.uploaded_successful_text, Toast.LENGTH_LONG).show();
                    }
                    getFeedback();
                }

                @Override
                public void fail(List<ErrorMessage> errorMessages) {
                    String errors = "";
                    Log.v("CreatenewVisaApp", "errors.count: " + errorMessages.size());
                    for (ErrorMessage errorMessage : errorMessages) {
                        errors += "\n" + errorMessage.getMessageStr(ReuploadDocumentActivity.this);
                    }
                    if (!errors.isEmpty()) {
                        errors = errors.trim();
                    }
                    Toast.makeText(ReuploadDocumentActivity.this, errors, Toast.LENGTH_LONG).show();

                    finish();
                }
            });
        }
    }

    /**
     * Builds a dialog around a JavaScript-enabled WebView. It is not shown here but from
     * onPageFinished, so nothing appears until the page loads. Links tapped inside are not
     * followed because shouldOverrideUrlLoading returns true. Dismissing the dialog finishes the
     * activity, and any exception leaves the screen open with no dialog.
     */
    private void getFeedback() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialog = LayoutInflater.from(this).inflate(R.layout.dialog_happiness, null);
            WebView wvUrl = dialog.findViewById(R.id.wvFeedback);

            wvUrl.getSettings().setJavaScriptEnabled(true);

            wvUrl.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    feedback_dialog.show();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                    if (urlNewString.isEmpty()) {
                    } else {
                    }
                    return true;
                }
            });

            wvUrl.loadUrl("https://feedback.example/HappyMeter/mobileHappinessProccessor?type=2&platform=ANDROID&lang=en&themeColor=lightblue");

            builder.setView(dialog);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
            // Assigned before the page can finish loading, which onPageFinished relies on when it
            // calls show.
            feedback_dialog = builder.create();
            feedback_dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
