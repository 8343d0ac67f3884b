/*
 * Shows one image full screen with pinch zoom, loaded through Volley, over a day or night
 * background. onCreate binds the views, picks the background from the night-mode bits, mirrors the
 * frame for Arabic and reads the image address from the "url" extra. onResume attaches a fresh
 * PhotoViewAttacher and starts the load, and onPause cancels that request and cleans up the
 * attacher, so the two must stay paired. onDestroy drops the view and loader references.
 */
package ae.cynerix.zennetec.contentfulpages;

import ae.cynerix.zennetec.contentfulpages.support.VolleyImageRequest;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageContainerActivity extends AppCompatActivity
{
    ImageView imgSchemaFull;
    private NetworkImageView imageBG;
    String strImgUrl;
    private final String dummyURL = "http://domain.name.com/image/000.jpg";
    private ImageLoader imageLoader;

    PhotoViewAttacher mAttacher;
    private ImageLoader.ImageContainer imageContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_container);

        imgSchemaFull = (ImageView) findViewById(R.id.imgSchemaFull);

        imageBG = (NetworkImageView)findViewById(R.id.imgActivityBG);
        // The loader has to be assigned here, before setPrimaryBackground runs, because that
        // method passes it to both of its calls.
        imageLoader = VolleyImageRequest.getInstance(this).getImageLoader();
        if(!isNightModeOn()) {

            setPrimaryBackground(R.drawable.bg_sidemenu);
        }
        else
        {

            setPrimaryBackground(R.drawable.bg_sidemenu_night);
        }

        FrameLayout frmContainer = (FrameLayout) findViewById(R.id.framContainer);
        if(getResources().getString(R.string.language).equalsIgnoreCase("ar"))
        {
            frmContainer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            strImgUrl = extras.getString("url");
        }

    }


    public void close(View v)
    {
        onBackPressed();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // A new attacher is made on every resume because onPause calls cleanup on the previous
        // one.
        mAttacher = new PhotoViewAttacher(imgSchemaFull);

        ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener()
        {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
            {

                // Volley's ImageLoader may call this twice: once at once with a null bitmap when
                // the image is not cached, then again with the loaded bitmap.
                imgSchemaFull.setImageBitmap(response.getBitmap());
                // update() makes the attacher recompute its zoom matrix for the new drawable's
                // size.
                mAttacher.update();
            }

            @Override
            public void onErrorResponse(VolleyError error)
            {

            }

        };
        // The container is kept so that onPause can cancel this request.
        imageContainer = imageLoader.get(strImgUrl, imageListener);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Cancelling stops the listener from touching the views after the activity has paused.
        imageContainer.cancelRequest();
        mAttacher.cleanup();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mAttacher = null;
        imgSchemaFull.setImageBitmap(null);
        imageBG.setImageBitmap(null);
        imageBG = null;
        imgSchemaFull = null;
        imageLoader = null;
    }


    /**
     * Only the night bits of uiMode are checked; an undefined night mode counts as day.
     */
    public boolean isNightModeOn()
    {
        boolean nightModeOn=false;
        int currentNightMode = getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode)
        {
            case Configuration.UI_MODE_NIGHT_NO:
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                nightModeOn = true;
                break;
        }
        return nightModeOn;
    }

    private void setPrimaryBackground(int id)
    {

        // With Volley's default listener, the resource id is shown whenever a response carries no
        // bitmap; the error image id of 0 leaves the view unchanged on failure.
        imageLoader.get(dummyURL, ImageLoader.getImageListener(imageBG, id, 0));
        imageBG.setImageUrl(dummyURL, imageLoader);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }
}
