/*
 * Shows the visa application's documents as one row per Document and lets the user attach an image
 * to each row from the gallery or the camera. populateFields builds the rows from the shared
 * VisaApplication's DocumentFeeResponse through populateDocumentList and addDocumentView. Each row
 * is tagged with its Document, and each image view with a local file path. Tapping a row's upload
 * button records that row's views and index, asks for the needed permission, then starts a picker
 * or camera activity; onActivityResult hands the chosen image path and that row's views to
 * ImageUploader. On Next, getDocuments writes the row Documents back into the fee response before
 * isValid checks them.
 */
package ae.zalratro.smarttraveler.fragments.new_visa;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.classes.VisaApplication;
import ae.zalratro.smarttraveler.models.Document;
import ae.zalratro.smarttraveler.models.visa.DocumentFeeResponse;
import ae.zalratro.smarttraveler.network.WebRequest;
import ae.zalratro.smarttraveler.utils.FileManager;
import ae.zalratro.smarttraveler.utils.ImageUploader;
import ae.zalratro.smarttraveler.utils.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Step7FormFragment extends StepFormFragment implements View.OnClickListener {
    /**
     * Output file for the camera, set by dispatchTakePictureIntent and read by onActivityResult
     * for REQUEST_TAKE_PHOTO, so it must stay set from starting the camera until its result
     * arrives.
     */
    File photoFile = null;
    /**
     * Activity request codes that tell camera and gallery results apart in onActivityResult; they
     * are separate from the permission request codes 0 and 1 used by checkPermissions.
     */
    public static final int REQUEST_TAKE_PHOTO = 258;
    public static final int REQUEST_GALLERY_PHOTO = 259;
    /**
     * This field and the two below are overwritten on each upload tap and reread from the row at
     * selectedDocIndex when a result arrives, so the uploader gets the current row views.
     */
    View progressBar; //Progress bar of the document being uploaded
    ImageView imvDocument; //ImageView in which document image will be displayed
    Button btnUploadDoc; //Button with which document can be uploaded
    /**
     * Stays -1 when no row's button matched, and then onActivityResult falls back to the views
     * stored at tap time.
     */
    int selectedDocIndex = -1; //Index in llDocs of the row whose upload button was tapped
    LinearLayout llDocs;
    Activity activity;
    VisaApplication visaApplication;
    WebRequest webRequest;
    View mainView, mainProgressBar;
    /**
     * Host callback that supplies the VisaApplication and step navigation through onClickNext; set
     * in onAttach only when the host implements it, and cleared in onDetach.
     */
    Step2FormFragment.OnFragmentInteractionListener mListener;

    public static Step7FormFragment newInstance(String param1, String param2) {
        Step7FormFragment fragment = new Step7FormFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflates one row, with the title in the given locale and a red leading asterisk when the
     * document is required. When the Document already carries Base64 image data, that data is
     * written to a fresh file and shown. The row's tag is the Document and the image view's tag is
     * the file path; onClick, onSaveInstanceState and getDocuments all read those tags. The image
     * and the upload button share one listener, which tells them apart by view id.
     */
    static void addDocumentView(LayoutInflater layoutInflater, Document document, LinearLayout llDocs, Locale locale, View.OnClickListener onClickListener) {
        View docView = layoutInflater.inflate(R.layout.item_component_document, llDocs, false);
        TextView txvDocumentName = (TextView) docView.findViewById(R.id.txvDocumentTitle);
        TextView txvDocumentDesc = (TextView) docView.findViewById(R.id.txvDocumentDesc);
        Button btnUploadDoc = (Button) docView.findViewById(R.id.btn_upload_doc);
        String documentNameStr = document.getTitle(locale);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if(document.isRequired()) {
            String colored = "*";
            builder.append(colored);
            builder.append(documentNameStr);
            // The span runs from 0 to 1, covering only the asterisk: a title "Passport" becomes
            // "*Passport" with just "*" in red.
            builder.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.append(documentNameStr);
        }
        txvDocumentName.setText(builder);

        ImageView imvDocument = (ImageView) docView.findViewById(R.id.imvDocument);
        //Previously saved document on server. Display it.
        if(document.getDocument() != null && !document.getDocument().isEmpty()) {
            // The stored string is Base64 image data, decoded to bytes and then to a Bitmap so it
            // can be written out as a local file.
            byte[] decodedString = Base64.decode(document.getDocument(), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            try {
                if(FileManager.mCurrentPhotoPath != null) { //Mark the existing file for deletion on exit
                    File photoFile = new File(FileManager.mCurrentPhotoPath);
                    photoFile.deleteOnExit();
                }
                FileManager.createImageFile(layoutInflater.getContext()); //Create new file
                FileManager.writeToFile(FileManager.mCurrentPhotoPath, decodedByte); //Create new file from the bitmap
                // The tag is the only link from the image view to its file: tapping the image
                // opens this path, and onSaveInstanceState saves it.
                imvDocument.setTag(FileManager.mCurrentPhotoPath); //Set the tag of imv document as the file path
                imvDocument.setImageURI(Uri.fromFile(new File(FileManager.mCurrentPhotoPath)));
            } catch(IOException e) {
                // On an IOException the image view gets neither image nor tag, so tapping it does
                // nothing.
                e.printStackTrace();
            }
        }
        imvDocument.setOnClickListener(onClickListener);
        btnUploadDoc.setOnClickListener(onClickListener);
        // The tag is the same Document object from the list passed in; getDocuments collects these
        // objects back in row order.
        docView.setTag(document);
        llDocs.addView(docView);
    }

    @Override
    void initialiseViews(Bundle savedInstanceState) {
        TextView txtStep = (TextView) mainView.findViewById(R.id.txtStep);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtStep.setText(Html.fromHtml(String.format(mLocale, getString(R.string.create_gcc_visa_txt_step), 7, 7) , Html.FROM_HTML_MODE_LEGACY));
        } else {
            //noinspection deprecation
            txtStep.setText(Html.fromHtml(String.format(mLocale, getString(R.string.create_gcc_visa_txt_step), 7, 7)));
        }
        llDocs = (LinearLayout) mainView.findViewById(R.id.llReqDocs);
        mainProgressBar = mainView.findViewById(R.id.progressBar);
        // Both navigation buttons go through onClick, which dispatches on the view id.
        mainView.findViewById(R.id.btnNext7).setOnClickListener(this);
        mainView.findViewById(R.id.btnPrev7).setOnClickListener(this);
    }

    @Override
    public void populateFields(@Nullable Bundle savedInstanceState) {
        visaApplication = mListener.getVisaApplication();
        if(visaApplication != null) {
            DocumentFeeResponse documentFeeResponse = visaApplication.getDocumentFeeResponse();
            if(documentFeeResponse != null) {
                populateDocumentList(documentFeeResponse.getDocuments(), llDocs, this);
            }
            mainProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Static so another screen can build the same rows with its own listener. All existing rows
     * are removed first, so a second call replaces the list rather than appending to it; an empty
     * list leaves llDocs empty. Titles use the locale named by the appLocale string resource.
     */
    public static void populateDocumentList(List<Document> documents, LinearLayout llDocs, View.OnClickListener onClickListener) {
        Context context = llDocs.getContext();
        llDocs.removeAllViews();
        Locale locale = new Locale(context.getString(R.string.appLocale));
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        for(Document document : documents) {
            Log.v("Step7Form", document.toString());
            addDocumentView(layoutInflater, document, llDocs, locale, onClickListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // restoreState only logs the stage.
            restoreState("onCreate", savedInstanceState);
        }
        // A retained instance keeps its fields, such as photoFile and selectedDocIndex, across
        // activity recreation such as rotation, so a camera result that arrives afterwards still
        // finds its output file.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_create_visa_step7, container, false);
        if(Utils.isRTL(inflater.getContext())) {
            mainView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        initialiseViews(savedInstanceState);
        // Records an analytics event each time this step's view is created.
        Answers.getInstance().logCustom(new CustomEvent("Visa step 7 : Document upload"));
        return mainView;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        if (savedInstanceState != null) {
            restoreState("onActivityCreated", savedInstanceState);
        }
        // Created once the activity is known, and passed to each ImageUploader.
        webRequest = new WebRequest(activity);
        // Runs last so the activity, webRequest and the views from onCreateView are all in place.
        populateFields(savedInstanceState);
    }

    void restoreState(String stage, Bundle savedInstanceState) {
        Log.v("Step6", "restoreState " + stage + ", savedInstanceState != null:" + (savedInstanceState != null));
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Cancelled results, and results for other request codes, are ignored.
            if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_GALLERY_PHOTO || requestCode == REQUEST_TAKE_PHOTO)) {
                String imagePath;
                // A gallery result is resolved from its content URI. A camera result was written
                // to the file created in dispatchTakePictureIntent, read back through
                // photoFile.
                if(requestCode == REQUEST_GALLERY_PHOTO)
                    imagePath = FileManager.getPath(activity, data.getData());
                else
                    imagePath = photoFile.getAbsolutePath();
                // Uses the current views of the row whose upload button was tapped.
                if(selectedDocIndex >= 0 && selectedDocIndex < llDocs.getChildCount()) {
                    View docView = llDocs.getChildAt(selectedDocIndex);
                    imvDocument = (ImageView) docView.findViewById(R.id.imvDocument);
                    progressBar = docView.findViewById(R.id.progress_bar);
                    btnUploadDoc = (Button) docView.findViewById(R.id.btn_upload_doc);
                }
                // If no row index was found, the views stored when the button was tapped are used
                // instead. Any exception here, such as a gallery result without data, is caught
                // below, so a failed pick shows nothing to the user.
                ImageUploader imageUploader = new ImageUploader(imvDocument, progressBar, btnUploadDoc, imagePath, webRequest, activity);
                imageUploader.uploadDocument();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //Iterate through the underlying linear layout and fetch image view, save file path in it to outState
        int docCount = llDocs.getChildCount();
        for(int i = 0; i < docCount; i++)  {
            View imvDoc = llDocs.getChildAt(i).findViewById(R.id.imvDocument);
            if(imvDoc != null && imvDoc.getTag() != null) {
                String filePath = (String) imvDoc.getTag();
                // Keys are row indexes as strings, such as "0" and "2"; rows without a tagged
                // image are skipped, so the keys can have gaps.
                outState.putString(Integer.toString(i), filePath);
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface is accepted here, and mListener then stays null.
        if (context instanceof Step2FormFragment.OnFragmentInteractionListener) {
            mListener = (Step2FormFragment.OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Collects the Document tags from the rows in display order and replaces the fee response's
     * list with them. Does nothing without a DocumentFeeResponse.
     */
    void getDocuments() {
        List<Document> documents = new ArrayList<>();
        for(int i = 0; i < llDocs.getChildCount(); i++) {
            View docView = llDocs.getChildAt(i);
            Document document = (Document) docView.getTag();
            // Rows without a Document tag are left out, so the stored list can be shorter than the
            // number of rows.
            if(document != null) {
                documents.add(document);
            }
        }
        //Store the document list
        DocumentFeeResponse documentFeeResponse = this.visaApplication.getDocumentFeeResponse();
        if(documentFeeResponse != null) {
            documentFeeResponse.setDocuments(documents);
        }
    }

    @Override
    boolean isValid() {
        boolean valid = true;
        if(this.visaApplication.getDocumentFeeResponse() == null) {
            return valid;
        }
        for(Document document : this.visaApplication.getDocumentFeeResponse().getDocuments()) {
            if(document.isRequired())  {
                if(document.getDocId() == null || document.getDocId().isEmpty())   {
                    //Show error message
                    Toast.makeText(activity, R.string.create_gcc_visa_document_error_required, Toast.LENGTH_LONG).show();
                    valid = false;
                    break;
                }
            }
        }
        return valid;
    }

    @Override
    void populateValues() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPrev7:
                // Passes the Previous button's id to the same onClickNext callback, without
                // collecting or validating the documents.
                mListener.onClickNext(v.getId());
                break;
            case R.id.btnNext7:
                // Must come before isValid, which reads the fee response's list rather than the
                // rows.
                getDocuments();
                if(isValid()) {
                    mListener.onClickNext(v.getId());
                }
                break;
            case R.id.imvDocument:
                if(v.getTag() != null) {
                    //Open the document image in a viewer
                    Uri contentUri = FileProvider.getUriForFile(getContext(), "ae.zalratro.smarttraveler.fileProvider", new File((String) v.getTag()));
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(contentUri, "image/*");
                    startActivity(intent);
                }
                break;
            case R.id.btn_upload_doc:
                // The row layout puts the button directly in the view that also holds imvDocument
                // and progress_bar.
                View parentView = (View) v.getParent();
                imvDocument = (ImageView) parentView.findViewById(R.id.imvDocument);
                progressBar = parentView.findViewById(R.id.progress_bar);
                btnUploadDoc = (Button) v;
                selectedDocIndex = -1;
                // Matches by view identity; each row has its own button, so at most one index
                // matches.
                for(int i = 0; i < llDocs.getChildCount(); i++) {
                    if(llDocs.getChildAt(i).findViewById(R.id.btn_upload_doc) == v) {
                        selectedDocIndex = i;
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.dialog_choose_img_src));
                // The order of the items matters: index 0 is the gallery and 1 is the camera, and
                // that index is passed on as the id checkPermissions and
                // onRequestPermissionsResult switch on.
                builder.setItems(new CharSequence[]
                                {getActivity().getResources().getString(R.string.dialog_choose_img_from_gallery), getActivity().getResources().getString(R.string.dialog_choose_img_take_a_picture)},
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch(which) {
                                    case 0:
                                        // When the permission is missing, checkPermissions
                                        // requests it and returns false, and
                                        // onRequestPermissionsResult starts this same action once
                                        // it is granted.
                                        if(checkPermissions(getActivity(), which)) {
                                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                            intent.setType("image/*");
                                            startActivityForResult(intent, REQUEST_GALLERY_PHOTO);
                                        }
                                        break;
                                    case 1:
                                        if(checkPermissions(getActivity(), which)) {
                                            dispatchTakePictureIntent();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                builder.show();
                break;
            default:
                break;
        }
    }

    /**
     * Starts the camera only when some app can handle the capture intent and the output file could
     * be created; otherwise it returns without any message. EXTRA_OUTPUT points the camera at
     * photoFile through a FileProvider content URI, so onActivityResult reads the image from
     * photoFile rather than from the result intent.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            photoFile = null;
            try {
                photoFile = FileManager.createImageFile(activity);
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri contentUri = FileProvider.getUriForFile(getContext(), "ae.zalratro.smarttraveler.fileProvider", photoFile);
                // The camera app needs write access to the content URI to save the photo into
                // photoFile.
                takePictureIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    /**
     * callbackID 1 means camera and 0 means reading storage. The method returns true only when the
     * permission is already granted. Otherwise it may show a rationale toast, requests the
     * permission using callbackID as the request code, and returns false. Any other id returns
     * false without a request.
     */
    private boolean checkPermissions(Activity activity, int callbackID) {
        boolean allowed = false;
        try {
            switch (callbackID) {
                // case call camera permissions.
                case 1:
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // Check Permissions Now
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                            Toast.makeText(activity, "Please provide permission to access camera to upload docs.", Toast.LENGTH_LONG).show();
                        }
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, callbackID);
                    } else {
                        allowed = true;
                    }
                    break;
                case 0:
                    // case read external storage permissions.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Check Permissions Now
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            Toast.makeText(activity, "Please provide permission to access gallery to upload docs.", Toast.LENGTH_LONG).show();
                        }
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, callbackID);
                    } else {
                        allowed = true;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allowed;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 1:
                    dispatchTakePictureIntent();
                    break;
                case 0:
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQUEST_GALLERY_PHOTO);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        // Refreshed on each resume so that, on a retained instance, later toasts and intents use
        // the current activity.
        activity = getActivity();
        super.onResume();
    }
}
