/*
 * Shows one activity record, passed in through the fragment arguments, as a pager page. The page
 * has a 16:9 thumbnail header, an HTML info or transcript view, and controls to play the record's
 * audio or video, download or remove its media file, and open a quiz or vocabulary/grammar screen.
 * onCreate reads the record, and onCreateView wires the views and listeners, then ends with
 * loadData, which hides the controls the record has no content for. Audio goes through the audio
 * service held on BaseActivity, whose callbacks land in musicListener; video plays in the page's
 * own video view, with onPause and onResume saving and restoring its position. Download requests
 * go out through the static callback listener, and updateAfterDownload takes the finished file
 * back in.
 */
package com.garleren.bbc_myway.views.tabpage;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.garleren.bbc_myway.R;
import com.garleren.bbc_myway.activity.BaseActivity;
import com.garleren.bbc_myway.activity.DetailActivity;
import com.garleren.bbc_myway.activity.GameActivity;
import com.garleren.bbc_myway.models.Activities;
import com.garleren.bbc_myway.models.AudioService;
import com.garleren.bbc_myway.utils.MessageUtil;
import com.garleren.bbc_myway.utils.StringUtil;
import com.garleren.bbc_myway.utils.animation.ResizeAnimation;
import com.garleren.bbc_myway.views.CustomVideoView;
import com.garleren.bbc_myway.views.DialogMessage;
import com.garleren.bbc_myway.views.MyWebView;

import java.io.File;

/**
 * Build it through newInstance: onCreate reads the page index and the record from the arguments
 * bundle that newInstance sets.
 */
public class PageActivities extends Fragment {
    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * Static, so every page shares one listener. PagerActivitiesAdapter sets it to its screen's
     * listener, so pages that the fragment manager restores reach the current screen too, and each
     * newInstance call replaces it.
     */
    static CallBackListener callbackListener = null;
    /**
     * One handler for all pages, bound to the looper of the thread that first initialises this
     * class; updateInfo posts its one-second refresh runnables to it.
     */
    private static Handler handler = new Handler();
    /**
     * Shared by all pages. False means the next play press starts a new audio stream, and true
     * means it toggles pause and resume. loadData, stopMedia and the end of a track clear it.
     */
    private static boolean is_initplay = false;
    /**
     * Zero-based position of this page in the pager, shown to the user as mPage + 1 in screen
     * titles.
     */
    private int mPage;

    private RelativeLayout layoutThumb = null;
    private ImageView thumbView = null;
    private RelativeLayout layoutPlay = null;
    private ImageButton btnPlay = null;
    private ProgressBar audioloading = null;
    private TextView txtDuration = null;
    private SeekBar seekbar = null;
    private Button btnInfo = null;
    private Button btnTranscript = null;
    private ImageButton btnQuizGame = null;
    private ImageButton btnVobGrammar = null;
    private ImageButton btnDownload = null;
    private MyWebView webView = null;
    private ProgressBar webloading = null;
    private CustomVideoView videoView = null;
    private MediaController mediacontroller;
    /**
     * Video position in milliseconds saved by onPause; zero means there is nothing to resume.
     */
    private int position = 0;
    /**
     * True while the video is not playing; onResume restarts playback only when this is false and
     * a position was saved.
     */
    private boolean isPause = true;

    private MessageUtil msgUtil = new MessageUtil();

    private Activities objSelected;
    /**
     * Set by the ad listeners once an ad has loaded; setContent shows an ad only when its flag is
     * set.
     */
    private boolean isNativeAdsLoaded = false;
    private boolean isBannerAdsLoaded = false;
    private NativeExpressAdView nonativeAds = null;
    private AdView noBannerAds = null;

    /**
     * Packs the page index and the parcelable record into the arguments so they survive fragment
     * re-creation, and replaces the listener shared by all pages.
     */
    public static PageActivities newInstance(int page, Activities obj, CallBackListener listener) {
        callbackListener = listener;
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_PAGE, page);
        bundle.putParcelable("Activities", obj);
        PageActivities fragment = new PageActivities();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The host implements this to start a download. unitFile is the base file name built as
     * u<unit>_s<session>_a<activity>, and type is the extension with its dot, .mp3 or .mp4.
     */
    public abstract static class CallBackListener {
        public abstract void click_download(int ID, String unitFile, String urlFile, String type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(ARG_PAGE);
        objSelected = getArguments().getParcelable("Activities");
    }

    @SuppressWarnings("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activities_page, container, false);

        layoutThumb = (RelativeLayout) view.findViewById(R.id.activities_thumb);

        // The header height is 9/16 of the screen width with integer division, so a 1080 px wide
        // screen gives 9720 / 16 = 607 px.
        layoutThumb.getLayoutParams().height = BaseActivity.SCREEN_WIDTH * 9 / 16;

        thumbView = (ImageView) view.findViewById(R.id.thumb);

        videoView = (CustomVideoView) view.findViewById(R.id._videoview);
        layoutPlay = (RelativeLayout) view.findViewById(R.id.layout_playactivities);
        btnPlay = (ImageButton) view.findViewById(R.id.activities_btn_play);
        audioloading = (ProgressBar) view.findViewById(R.id.activities_progress);
        txtDuration = (TextView) view.findViewById(R.id.activities_duration);
        seekbar = (SeekBar) view.findViewById(R.id.activities_seekbar);
        btnInfo = (Button) view.findViewById(R.id.activities_button_info);
        btnTranscript = (Button) view.findViewById(R.id.activities_button_transcript);
        btnQuizGame = (ImageButton) view.findViewById(R.id.btnQuit);
        btnQuizGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title uses the one-based page number, so page 0 shows Activity 1.
                String strTitle = "Quiz Game - Activity " + (mPage + 1);
                Intent intent = new Intent(getActivity(), GameActivity.class);
                intent.putExtra("title", strTitle);
                intent.putExtra("q_content", objSelected.question_content);
                intent.putExtra("q_type", objSelected.question_type);
                intent.putExtra("q_title", objSelected.question_title);
                intent.putExtra("q_number", objSelected.question_number);
                startActivityForResult(intent, 1);
                // The transition is set right after starting the screen so that it slides in
                // instead of using the default animation.
                getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        });
        btnVobGrammar = (ImageButton) view.findViewById(R.id.btnVob);
        btnVobGrammar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vocabulary takes precedence: grammar is shown only when the vocabulary string is
                // empty, and the same test picks both the title and the content.
                String strTitle = (objSelected.vocabulary.length() > 0 ? "Vocabulary" : "Grammar") + " - Activity " + (mPage + 1);
                String content = objSelected.vocabulary.length() > 0 ? objSelected.vocabulary : objSelected.grammar;
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("title", strTitle);
                intent.putExtra("content", content);
                startActivityForResult(intent, 0);
                getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        });

        webloading = (ProgressBar) view.findViewById(R.id.loading);
        webView = (MyWebView) view.findViewById(R.id.webview);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the spinner that setContent shows before each load.
                webloading.setVisibility(View.GONE);
            }
        });

        //region swap header
        webView.setOnScrollChangedCallback(new MyWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int l, int t) {
                // At the top (t == 0) the header grows back to the full 16:9 height, and any other
                // offset shrinks it to 50 dp, e.g. 150 px at density 3. Both cases read the
                // current layout height as the start of the animation.
                if (t == 0) {
                    int startHeight = layoutThumb.getLayoutParams().height;
                    int targetHeight = BaseActivity.SCREEN_WIDTH * 9 / 16;
                    ResizeAnimation resizeAnimation = new ResizeAnimation(layoutThumb, targetHeight, startHeight);
                    resizeAnimation.setDuration(1000);
                    layoutThumb.startAnimation(resizeAnimation);
                } else {
                    int startHeight = layoutThumb.getLayoutParams().height;
                    int targetHeight = (int) (50 * BaseActivity.DENSITY);
                    ResizeAnimation resizeAnimation = new ResizeAnimation(layoutThumb, targetHeight, startHeight);
                    resizeAnimation.setDuration(1000);
                    layoutThumb.startAnimation(resizeAnimation);
                }
            }
        });
        //endregion

        btnInfo.setSelected(true);
        // Info and transcript act as two tabs: each press selects one, deselects the other and
        // passes 0 or 1 to setContent.
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnInfo.setSelected(true);
                btnTranscript.setSelected(false);
                setContent(0);
            }
        });

        btnTranscript.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnTranscript.setSelected(true);
                btnInfo.setSelected(false);
                setContent(1);
            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Audio wins when a record has both; with neither nothing happens, and loadData
                // already hides the play area for such a record.
                if (objSelected.mp3.length() > 0)
                    playMp3();
                else if (objSelected.mp4.length() > 0)
                    playMp4();
            }
        });

        // Attaches this page's callbacks to the shared audio service when the view is built;
        // playMp3 attaches them again on each press.
        if (objSelected.mp3.length() > 0) {
            BaseActivity.auService.listener = musicListener;
        }

        // A new view starts with no saved video position, so onResume will not restart playback
        // until a video has played.
        position = 0;
        isPause = true;

        // Stops the video view if it is already playing when the view is built.
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }

        btnDownload = (ImageButton) view.findViewById(R.id.btndownload);
        // The button's selected state mirrors isDownloaded: selected offers removal, unselected
        // offers download.
        btnDownload.setSelected(objSelected.isDownloaded);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mediaType keeps its surrounding spaces so that it fits inside the dialog
                // sentences without extra padding.
                String mediaType;
                if (objSelected.mp3.length() > 0) {
                    mediaType = " audio ";
                } else {
                    mediaType = " video ";
                }
                if (objSelected.isDownloaded == false) {
                    msgUtil.showDialogMessage(getContext(), "Download" + mediaType + "!", "Would you like to download this" + mediaType + "to play offline?", true, true, "Yes, sure", "No thanks", new DialogMessage.ProcessDialogMessage() {
                        @Override
                        public void click_Ok() {
                            // The extension passed on includes the dot. When both media fields are
                            // empty, urlFile stays empty and no download is requested.
                            String extention = "";
                            String urlFile = "";
                            if (objSelected.mp3.length() > 0) {
                                extention = ".mp3";
                                urlFile = objSelected.mp3;
                            } else if (objSelected.mp4.length() > 0) {
                                extention = ".mp4";
                                urlFile = objSelected.mp4;
                            }

                            if (urlFile.length() > 0) {
                                // Only the host is told here; isDownloaded and the button change
                                // later in updateAfterDownload, when the host reports the matching
                                // Id.
                                callbackListener.click_download(objSelected.Id, "u" + objSelected.unit_id + "_s" + objSelected.session_id + "_a" + objSelected.activity_id, urlFile, extention);
                            }
                        }

                        @Override
                        public void click_Cancel() {

                        }
                    });
                } else {
                    msgUtil.showDialogMessage(getContext(), "Remove" + mediaType + "!", "Would you like to remove this" + mediaType + "on your device?", true, true, "Yes, sure", "No thanks", new DialogMessage.ProcessDialogMessage() {
                        @Override
                        public void click_Ok() {
                            // Removal happens at once with no callback, and the record and button
                            // go back to the not-downloaded state.
                            objSelected.removeFile();
                            objSelected.isDownloaded = false;
                            btnDownload.setSelected(false);
                        }

                        @Override
                        public void click_Cancel() {

                        }
                    });

                }
            }
        });

        noBannerAds = (AdView) view.findViewById(R.id.banner_ads);
        // Marks the banner as loaded so that setContent may show it in place of the native ad.
        AdListener nolistener = new AdListener() {
            @Override
            public void onAdLoaded() {
                isBannerAdsLoaded = true;
                super.onAdLoaded();
            }
        };

        nonativeAds = (NativeExpressAdView) view.findViewById(R.id.native_ads);
        // The native ad is requested first, and the banner is requested only from the native ad's
        // load or failure callback.
        nonativeAds.loadAd(new AdRequest.Builder().build());
        nonativeAds.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                noBannerAds.loadAd(new AdRequest.Builder().build());
                isNativeAdsLoaded = true;
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // On failure the banner also gets nolistener, which records when the banner has
                // loaded.
                noBannerAds.loadAd(new AdRequest.Builder().build());
                noBannerAds.setAdListener(nolistener);
            }
        });

        // loadData runs last because it reads and hides the views found above.
        loadData();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();


        try {
            if (videoView != null) {
                // Restarts video only when it was playing as the page paused; a paused or finished
                // video (isPause true) stays stopped.
                if (position > 0 && isPause == false) {
                    videoView.seekTo(position);
                    videoView.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Errors from the video view are logged and ignored so that the lifecycle call still
        // completes.
        try {
            if (videoView != null) {
                // The position is read before pausing so that onResume can seek back to it.
                position = videoView.getCurrentPosition();
                videoView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void loadData() {
        if (objSelected != null) {
            // Clearing the shared flag makes the next play press on any page start a fresh stream
            // instead of toggling.
            is_initplay = false;
            thumbView.setImageBitmap(objSelected.bmThumb);

            setContent(0);
            // With no media at all, the play area, the download button and the video view are
            // hidden.
            if (objSelected.mp3.length() == 0 && objSelected.mp4.length() == 0) {
                layoutPlay.setVisibility(View.GONE);
                btnDownload.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
            }

            if (objSelected.vocabulary.length() == 0 && objSelected.grammar.length() == 0) {
                btnVobGrammar.setVisibility(View.GONE);
            } else {
                // The selected state picks the button's look: unselected for vocabulary, selected
                // for grammar, using the same precedence as the press handler.
                if (objSelected.vocabulary.length() > 0)
                    btnVobGrammar.setSelected(false);
                else if (objSelected.grammar.length() > 0)
                    btnVobGrammar.setSelected(true);
            }

            // The quiz button stays only when there are questions and the type is one of three
            // listed types. For example, question_number 5 with type fillthegaps keeps it, while
            // question_number 0 or any other type hides it.
            if (objSelected.question_number == 0 || (objSelected.question_type.equals("multiplechoice") || objSelected.question_type.equals("dragandrop hide-group-a") || objSelected.question_type.equals("fillthegaps")) == false) {
                btnQuizGame.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Index 0 shows a title heading plus the content HTML and hides both ads; any other index
     * shows the transcript. Ads can appear only for an empty transcript, once an ad has loaded and
     * numOpen exceeds 9, and the native ad is preferred. For example, numOpen 10 with only the
     * banner loaded shows the banner.
     */
    private void setContent(int index) {
        String content = "";
        if (index == 0) {
            content = "<h3><p>" + objSelected.title + "</p></h3>" + objSelected.content;
            nonativeAds.setVisibility(View.GONE);
            noBannerAds.setVisibility(View.GONE);
        } else {
            content = objSelected.transcript;
            if (content.length() == 0) {
                content = "<h3>No transcript in this activity</h3>";
                if (isNativeAdsLoaded && BaseActivity.numOpen > 9) {
                    nonativeAds.setVisibility(View.VISIBLE);
                } else if (isBannerAdsLoaded && BaseActivity.numOpen > 9) {
                    noBannerAds.setVisibility(View.VISIBLE);
                }
            }

        }
        webloading.setVisibility(View.VISIBLE);
        // The base URL points at the app's assets, so the relative style.css link resolves there.
        webView.loadDataWithBaseURL("file:///android_asset/", "<HTML><HEAD><LINK href=\"style.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>" + content + "</body></HTML>", "text/html", "utf-8", null);


    }

    /**
     * Called with the finished file and the record Id; a page whose record Id differs ignores the
     * call.
     */
    public void updateAfterDownload(File localPath, int ID) {
        if (objSelected.Id == ID) {
            objSelected.filePath = localPath;
            objSelected.isDownloaded = true;
            btnDownload.setSelected(true);
        }
    }

    /**
     * Callbacks from the shared audio service. They change this page's views, so the service must
     * point at the page whose audio is playing.
     */
    AudioService.AudioServiceListener musicListener = new AudioService.AudioServiceListener() {
        @Override
        public void showloading() {
            // While buffering, the spinner replaces the play button; hideloading swaps them back
            // and marks the button as playing.
            btnPlay.setVisibility(View.INVISIBLE);
            audioloading.setVisibility(View.VISIBLE);
        }

        @Override
        public void hideloading() {
            btnPlay.setVisibility(View.VISIBLE);
            btnPlay.setSelected(true);
            audioloading.setVisibility(View.GONE);


        }

        @Override
        public void playFinish() {
            // The player was reset, so the next play press starts the stream again.
            is_initplay = false;
            btnPlay.setSelected(false);
            txtDuration.setVisibility(View.GONE);
            seekbar.setVisibility(View.GONE);
        }

        @Override
        public void updateInfo() {
            // Refreshes once a second while audio plays, and stops rescheduling as soon as it
            // finds the service not playing.
            if (BaseActivity.auService.isPlaying()) {
                seekbar.setVisibility(View.VISIBLE);
                txtDuration.setVisibility(View.VISIBLE);

                int timeDurration = BaseActivity.auService.getDur();
                int timePlay = BaseActivity.auService.getPosn();
                // The float cast avoids integer division, which would give 0 for every position
                // below the duration. For example, 30000 ms into a 120000 ms track gives 25, and a
                // position past the duration is clamped to 100.
                int progress = (int) ((float) timePlay / timeDurration * 100);
                if (timePlay > timeDurration) {
                    progress = 100;
                }
                seekbar.setProgress(progress);
                txtDuration.setText(StringUtil.msToString(timePlay));
                Runnable notification = new Runnable() {
                    public void run() {
                        updateInfo();
                    }
                };
                handler.postDelayed(notification, 1000);
            }
        }
    };

    @SuppressWarnings("deprecation")
    private void playMp3() {
        // On the first press the stream is started and the listener's loading callbacks drive the
        // button. Later presses only pause or resume the running player.
        // The pager may have built a neighbouring audio page since this one, so the service's
        // callbacks are pointed back at this page's controls.
        BaseActivity.auService.listener = musicListener;
        if (!is_initplay) {
            is_initplay = true;
            videoView.setVisibility(View.GONE);
            layoutPlay.setBackgroundColor(Color.parseColor("#55FFFFFF"));
            // The streaming link is built from the record's path, and a local file, if one is
            // found, replaces it.
            String link = "http://media-host.example/" + objSelected.mp3;
            // Prefer a previously downloaded copy over streaming
            File storageDir = Environment.getExternalStorageDirectory();
            // The local copy is looked for under bbc_myway in external storage, or in app-private
            // files when that directory does not exist. It is named
            // u<unit>_s<session>_a<activity>.mp3, the same base name sent with the download
            // request.
            if (storageDir.exists()) {
                File localFile = new File(Environment.getExternalStorageDirectory() + "/bbc_myway/" + "u" + objSelected.unit_id + "_s" + objSelected.session_id + "_a" + objSelected.activity_id + ".mp3");
                if (localFile.exists()) {
                    link = localFile.getPath();
                }

            } else {
                File localFile = new File(getContext().getFilesDir().getAbsolutePath() + "/bbc_myway/" + "u" + objSelected.unit_id + "_s" + objSelected.session_id + "_a" + objSelected.activity_id + ".mp3");
                if (localFile.exists()) {
                    link = localFile.getPath();
                }
            }
            // Uri.encode leaves the listed characters alone, so slashes, colons and existing %
            // escapes pass through while spaces and other characters get percent-encoded. The base
            // name is passed to the service as the second argument.
            BaseActivity.auService.playUrlAudio(Uri.encode(link, "@#&=*+-_.,:!?()/~'%"), "u" + objSelected.unit_id + "_s" + objSelected.session_id + "_a" + objSelected.activity_id);
        } else {
            // Toggle: pause when playing, otherwise resume, and keep the button's selected state
            // in step.
            if (BaseActivity.auService.isPlaying()) {
                BaseActivity.auService.pausePlayer();
                btnPlay.setSelected(false);
            } else {
                BaseActivity.auService.go();
                btnPlay.setSelected(true);

            }
        }
    }

    /**
     * Unlike audio, each press sets the video source and listeners again, and the spinner shows
     * until the first frame renders.
     */
    private void playMp4() {
        videoView.setVisibility(View.VISIBLE);
        layoutPlay.setBackgroundColor(Color.parseColor("#55FFFFFF"));
        // The play button hides while loading and comes back when rendering starts.
        btnPlay.setVisibility(View.GONE);
        audioloading.setVisibility(View.VISIBLE);
        thumbView.setVisibility(View.VISIBLE);
        try {
            mediacontroller = new MediaController(getContext());
            mediacontroller.setAnchorView(videoView);
            videoView.setMediaController(mediacontroller);
            String link = "http://media-host.example/" + objSelected.mp4;
            // The local file is looked up the same way as for audio, with the .mp4 extension.
            File storageDir = Environment.getExternalStorageDirectory();
            if (storageDir.exists()) {
                File localFile = new File(Environment.getExternalStorageDirectory() + "/bbc_myway/" + "u" + objSelected.unit_id + "_s" + objSelected.session_id + "_a" + objSelected.activity_id + ".mp4");
                if (localFile.exists()) {
                    link = localFile.getPath();
                }
            } else {
                File localFile = new File(getContext().getFilesDir().getAbsolutePath() + "/bbc_myway/" + "u" + objSelected.unit_id + "_s" + objSelected.session_id + "_a" + objSelected.activity_id + ".mp4");
                if (localFile.exists()) {
                    link = localFile.getPath();
                }
            }
            // Encoded with the same allowed characters as the audio link before being parsed into
            // a Uri.
            Uri uri = Uri.parse(Uri.encode(link, "@#&=*+-_.,:!?()/~'%"));
            videoView.setVideoURI(uri);

        } catch (Exception e) {
            e.printStackTrace();
        }

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                if (videoView != null) {
                    videoView.start();
                    // The thumbnail and play overlay hide only on
                    // MEDIA_INFO_VIDEO_RENDERING_START, so they cover the view until a frame is
                    // drawn; returning true marks that event as handled.
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            boolean ret = false;
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                isPause = false;
                                btnPlay.setVisibility(View.VISIBLE);
                                audioloading.setVisibility(View.GONE);
                                layoutPlay.setVisibility(View.INVISIBLE);
                                thumbView.setVisibility(View.INVISIBLE);
                                ret = true;
                            }
                            return ret;
                        }
                    });
                }
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                thumbView.setVisibility(View.VISIBLE);
                layoutPlay.setVisibility(View.VISIBLE);
                // Completion clears the saved position and marks the video paused, so onResume
                // will not restart a finished video.
                position = 0;
                isPause = true;
                videoView.stopPlayback();
            }
        });

        // Keeps isPause in step with the view's play and pause events, which onPause and onResume
        // rely on.
        videoView.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {
            @Override
            public void onPlay() {
                isPause = false;
            }

            @Override
            public void onPause() {
                isPause = true;
            }
        });
    }

    /**
     * Stops whichever media the record has and returns the controls to their idle look. It touches
     * the views directly, so onCreateView must have run first.
     */
    public void stopMedia() {
        is_initplay = false;
        if (objSelected.mp3.length() > 0 || objSelected.mp4.length() > 0) {

            layoutPlay.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            layoutPlay.setVisibility(View.VISIBLE);
            // Each player is stopped only if the record has that media type and the player object
            // is present.
            if (objSelected.mp3.length() > 0 && BaseActivity.auService != null)
                BaseActivity.auService.cancelPlayer();
            if (objSelected.mp4.length() > 0 && videoView != null)
                videoView.stopPlayback();
        }


        btnPlay.setSelected(false);
        btnPlay.setVisibility(View.VISIBLE);
        thumbView.setVisibility(View.VISIBLE);
        audioloading.setVisibility(View.GONE);
        txtDuration.setVisibility(View.GONE);
        seekbar.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);

    }

}
