/*
 * Full-screen viewer for the application's shared photo list, opening at the "index" extra of the
 * launching intent. Arrow buttons and horizontal swipes step through the list with wrap-around,
 * and each entry's link is resolved to a drawable resource to display. On some steps an
 * interstitial ad is requested first, from Facebook with AppBrain as the fallback, and the picture
 * loads only when the ad closes or fails. Share sends fixed app text through a chooser, and
 * wallpaper asks for confirmation and then sets the current picture on a background task.
 */
package teldavia.rasta.reggae.image;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appbrain.InterstitialBuilder;
import com.appbrain.InterstitialListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.IOException;
import java.util.List;

import teldavia.rasta.reggae.FotoLibraryApplication;
import teldavia.rasta.reggae.R;
import teldavia.rasta.reggae.helpers.ActivityHelper;
import teldavia.rasta.reggae.helpers.PhotoHelper;

public class PhotoActivity extends ActivityHelper implements View.OnClickListener, SwipeInterface{

    /**
     * Reports gestures back through the SwipeInterface callbacks of this activity; setUpListener
     * installs it as touch listener on three layouts.
     */
    private SwipeDetector swipe;
    private ImageView image;
    private ImageView leftButton, rightButton, middleButton;
    private LinearLayout shareLayout;
    private LinearLayout wallpaperLayout;
    private ImageButton shareButton, wallpaperButton;
    private RelativeLayout parentLayout;
    private LinearLayout bottomLayout;
    private LinearLayout topLayout;
    private List<PhotoHelper> pictures;
    /**
     * Position in pictures of the shown photo; the navigation handlers wrap it at both ends so a
     * step never leaves the list.
     */
    protected int currentIndex = 0;
    /**
     * Drawable resource id of the shown picture, 0 when its name matched no resource, and -1
     * before the first load.
     */
    protected int currentIdentifier = -1;
    private ProgressBar loadingPhoto;
    /**
     * Created in the wallpaper task's onPreExecute and dismissed in its onPostExecute.
     */
    private ProgressDialog loading;
    private InterstitialBuilder interstitialBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo);
        mConfig = FotoLibraryApplication.getConfig();
        // Reset to 1 so that the second navigation step after opening brings count to 3 and
        // triggers the first ad.
        count = 1;

        pictures = FotoLibraryApplication.getInstance().getPhotoList();
        // Defaults to the first picture when the caller passed no index.
        currentIndex = getIntent().getIntExtra("index", 0);

        // Se cargan los valores que tiene la interfaz
        setUpView();

        loadBannerAd();

    }

    @Override
    public void left2right(View v) {
        // A left-to-right swipe does the same as the right arrow: next picture.
        handleNextPict();
    }

    @Override
    public void right2left(View v) {
        // A right-to-left swipe does the same as the left arrow: previous picture.
        handleBackPict();
    }

    /**
     * Vertical swipes are ignored.
     */
    @Override
    public void bottom2top(View v) { }

    @Override
    public void top2bottom(View v) { }

    /**
     * Cargar la imagen anterior de la lista
     */
    private void handleBackPict(){

        // Incremented on every step in either direction, so forward and back moves share one ad
        // cadence.
        count++;

        // Si se llega al inicio de la lista, se vuelve al final para que siempre este disponible navegar hacia atras.
        if(currentIndex == 0)
            currentIndex = pictures.size()-1;
        else
            currentIndex--;

        // Ads come on count 3, then on each multiple of 9 (9, 18, 27, ...). The index has already
        // moved, but the picture is not loaded here: the loading overlay stays visible until an ad
        // listener calls loadPicture.
        if (count == 3 && mConfig != null && mConfig.isShowPhotoAd()){
            findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
            showPhotoAd();
        }
        else{
            if (count % 9 == 0 && mConfig != null && mConfig.isShowPhotoAd()) {
                findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
                showPhotoAd();
            }
            else
                loadPicture();
        }



    }

    /**
     * Cargar la imagen siguiente de la lista
     */
    private void handleNextPict(){
        count++;

        // Stepping past the last entry wraps to the first; with 5 pictures, index 4 becomes 0.
        if(currentIndex == pictures.size()-1)
            currentIndex = 0;
        else
            currentIndex++;

        // Same cadence as handleBackPict; change both conditions together or the two directions
        // will show ads at different steps.
        if (count == 3 && mConfig != null && mConfig.isShowPhotoAd()){
            findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
            showPhotoAd();
        }
        else{
            if (count % 9 == 0 && mConfig != null && mConfig.isShowPhotoAd()) {
                findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
                showPhotoAd();
            }
            else
                loadPicture();

        }
    }

    /**
     * Se coloca una foto como fondo de pantalla
     */
    private void handleWallPaper(){

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog
                .setCancelable(true)
                .setMessage(getString(R.string.text_pregunta_fondo))
                .setPositiveButton(getString(R.string.text_pregunta_si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Runs off the UI thread; the task reads currentIndex when it runs, so it
                        // uses the picture shown at that moment.
                        new setWallpaperTask().execute();
                    }
                })
                .setNegativeButton(getString(R.string.text_pregunta_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only closes the dialog; the wallpaper is left unchanged.
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();

    }

    /**
     * Compartir en redes sociales
     */
    private void handleShare(){

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // Only the app's fixed text is shared, not the picture.
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share_app_text));
        startActivity(Intent.createChooser(sharingIntent, "Share via"));

    }

    @Override
    public void onClick(View v) {

        // Views are matched by identity against the fields set in setUpView; a share or wallpaper
        // layout and its button trigger the same action.
        if(v == leftButton)
            handleBackPict();
        else if(v == rightButton)
            handleNextPict();
        else if (v == shareButton || v == shareLayout)
            handleShare();
        else if (v == wallpaperButton || v == wallpaperLayout)
            handleWallPaper();
        else if (v == middleButton)
            handleBackPressed();

    }

    /**
     * Finalizar esta actividad y dirigirse a la lista anterior
     */
    private void handleBackPressed(){

        doBack();

    }

    /**
     * Se carga y configura
     */
    private void setUpView(){

        // Must run after setContentView, since every findViewById here resolves against the
        // inflated layout, and the detector must exist before setUpListener attaches it.
        swipe   = new SwipeDetector(this);
        image   = (ImageView) findViewById(R.id.category_image_view);
        leftButton  = (ImageView) findViewById(R.id.category_left_button);
        rightButton = (ImageView) findViewById(R.id.category_right_button);
        middleButton = (ImageView) findViewById(R.id.category_middle_button);
        shareLayout = (LinearLayout) findViewById(R.id.category_share_layout);
        wallpaperLayout = (LinearLayout) findViewById(R.id.category_wallpaper_layout);
        shareButton  = (ImageButton) findViewById(R.id.category_share_button);
        wallpaperButton = (ImageButton) findViewById(R.id.category_wallpaper_button);
        parentLayout = (RelativeLayout) findViewById(R.id.category_parent_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.category_bottom_layout);
        topLayout = (LinearLayout) findViewById(R.id.layoutHeader);
        loadingPhoto = (ProgressBar) findViewById(R.id.progress_bar);
        setUpListener(true);
        loadPicture();

    }

    /**
     * Configurar la imagen segun la posicion indicada
     */
    private void loadPicture(){

        // getLink is used as a drawable resource name. An unknown name gives identifier 0, and
        // the image is then left empty.
        final String name = "drawable/" + pictures.get(currentIndex).getLink();
        // With the type given in the name and a null type argument, getIdentifier returns 0 when
        // nothing matches. pictures.get needs currentIndex inside the list, so the list must hold
        // at least one entry.
        currentIdentifier = getResources().getIdentifier(name, null, getPackageName());
        image.setImageDrawable(currentIdentifier != 0 ? getResources().getDrawable(currentIdentifier) : null);

    }

    /**
     * Asignar los listener a todos los botones o desasignarlos.
     * @param enable Habilitar o no los elementos de la interfaz
     */
    private void setUpListener(boolean enable){
        if(enable){
            leftButton.setOnClickListener(this);
            rightButton.setOnClickListener(this);
            middleButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            wallpaperButton.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
            wallpaperLayout.setOnClickListener(this);
            // Set on the parent and on both bars so that a swipe starting on any of them is
            // detected.
            parentLayout.setOnTouchListener(swipe);
            bottomLayout.setOnTouchListener(swipe);
            topLayout.setOnTouchListener(swipe);
        } else {
            leftButton.setOnClickListener(null);
            rightButton.setOnClickListener(null);
            middleButton.setOnClickListener(null);
            shareButton.setOnClickListener(null);
            wallpaperButton.setOnClickListener(null);
            shareLayout.setOnClickListener(this);
            wallpaperLayout.setOnClickListener(this);
            parentLayout.setOnTouchListener(null);
            bottomLayout.setOnTouchListener(null);
            topLayout.setOnTouchListener(null);
        }
    }

    @Override
    public void onBackPressed() {

        // The back key and the middle button both close the viewer through doBack.
        doBack();

    }

    /**
     * Volver a la lista de imagenes
     */
    private void doBack(){
        finish();
        overrideTransition();
    }

    /**
     * Navigation step counter behind the ad cadence; starts at 1 and onCreate resets it to 1.
     */
    private int count = 1;
    /**
     * Uses the configured photo ad id when it is non-null and non-empty, otherwise the bundled
     * string resource. Loading is asynchronous; photoAdListener then shows the ad or falls back to
     * AppBrain.
     */
    protected void showPhotoAd(){

        // Facebook
        String facebook = mConfig != null && mConfig.getPhotoAdId() != null && !mConfig.getPhotoAdId().equals("")
                ? mConfig.getPhotoAdId()
                : getResources().getString(R.string.facebook_interstitial_photo);

        // A new ad object per request, replacing any earlier one held in mInterstitialAd.
        mInterstitialAd = new InterstitialAd(this, facebook);
        mInterstitialAd.setAdListener(photoAdListener);
        mInterstitialAd.loadAd();

    }

    protected InterstitialAdListener photoAdListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Hides the overlay and displays the picture the index already points to, completing
            // the navigation step.
            findViewById(R.id.loading_layout).setVisibility(View.GONE);
            loadPicture();
        }
        @Override
        public void onError(Ad ad, AdError adError) {

            // Estrategia que se utiliza para cuando falla el anuncio de facebook, es mandarlo a mostrar por aqui.
            showPhotoAdAppbrain();

        }

        @Override
        public void onAdLoaded(Ad ad) {
            // The ad is shown only if it really reports itself loaded; otherwise AppBrain gets the
            // request.
            if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
                mInterstitialAd.show();
            } else {
                // Estrategia que se utiliza para cuando el anuncio de facebook no carga, es mandarlo a mostrar por aqui.
                showPhotoAdAppbrain();
            }
        }

        @Override
        public void onAdClicked(Ad ad) { }

        @Override
        public void onLoggingImpression(Ad ad) { }
    };

    /**
     * Second provider: preload starts loading and onAdLoaded shows the ad. Dismissal and load
     * failure both hide the overlay and load the picture, so the step ends with the picture
     * visible.
     */
    protected void showPhotoAdAppbrain() {
        //Appbrain
        interstitialBuilder = InterstitialBuilder.create().setListener(new InterstitialListener() {
            @Override
            public void onDismissed(boolean completedDisplay) {
                findViewById(R.id.loading_layout).setVisibility(View.GONE);
                loadPicture();

            }

            @Override
            public void onAdLoaded() {
                // Reads the interstitialBuilder field, which is assigned when create/setListener
                // returns and before preload starts.
                interstitialBuilder.show(PhotoActivity.this);

            }

            @Override
            public void onAdFailedToLoad(InterstitialError interstitialError) {
                // Estrategia que se utiliza para cuando el anuncio de appbrain no carga, es mandarlo a mostrar por aqui.
                findViewById(R.id.loading_layout).setVisibility(View.GONE);
                loadPicture();
            }

            @Override
            public void onPresented() {
            }

            @Override
            public void onClick() {

            }
        }).preload(PhotoActivity.this);
    }

    /**
     * Android runs onPreExecute, doInBackground and onPostExecute in that order; the progress
     * dialog is passed between them through the loading field.
     */
    private class setWallpaperTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPostExecute(Boolean changed) {
            super.onPostExecute(changed);
            loading.dismiss();
            // The result from doInBackground picks the success or the error toast.
            Toast.makeText(PhotoActivity.this, getString(changed ? R.string.toast_cambiado_fondo : R.string.toast_error_fondo), Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(PhotoActivity.this);
            loading.setTitle(getString(R.string.text_fondo));
            loading.setMessage(getString(R.string.text_guardando));
            loading.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(PhotoActivity.this);
            // Recomputes the resource id from currentIndex rather than reading currentIdentifier.
            final String name = "drawable/" + pictures.get(currentIndex).getLink();
            int id = getResources().getIdentifier(name, null, getPackageName());
            try {
                // Applies the drawable resource as the system wallpaper; an IOException makes the
                // task return false.
                wallpaperManager.setResource(id);
            } catch (IOException e) {
                // onPostExecute then shows the error toast instead of the success one.
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }
}
