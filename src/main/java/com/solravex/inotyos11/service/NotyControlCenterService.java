/*
 * Runs as an accessibility service that keeps three overlay windows on screen: two thin edge
 * handles, control and noty, and a full-screen panel window holding a control center and a
 * notification center. Touches on either handle flow through onTouchStart, onTouchMove and
 * onTouchEnd. These turn raw coordinates into a pull distance away from the handle edge held in
 * position (0 top, 1 left, 2 bottom, 3 right), then fade in the control center or slide the
 * notification panel, and switch the panel window between passing touches through and taking them.
 * Handle edge, size and color arrive by broadcast, and the layout methods apply them and save them
 * to preferences. Start commands carry a screen-capture grant, which is used either to grab one
 * frame as the control center background or to record the screen to an MP4 with a stop
 * notification.
 */
package com.solravex.inotyos11.service;

import android.accessibilityservice.AccessibilityService;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.app.App;
import com.solravex.inotyos11.ui.RequestPermissionActivity;
import com.solravex.inotyos11.view.TouchImageView;
import com.solravex.inotyos11.view.control.ControlCenterView;
import com.solravex.inotyos11.view.control.group5.ScreenRecordActionView;
import com.solravex.inotyos11.view.noty.NotyCenterView;
import com.solravex.inotyos11.view.status.StatusBarView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;

import unnamed.ActionLauncher;
import unnamed.AppSuggestManager;
import unnamed.IconUtils;
import unnamed.PreferenceStore;
import unnamed.ScreenFrameReader;

/**
 * The static instance field exposes the running service. onCreate inflates the views and builds
 * their window params, onServiceConnected adds the windows and restores their saved layout, and
 * onDestroy removes them again.
 */
public class NotyControlCenterService extends AccessibilityService {
    /**
     * Handles broadcasts sent with the action registered in onCreate. The change_type extra picks
     * the setting that changed; a missing extra gives -1, and any value outside 0 to 3 is ignored.
     */
    class SettingsReceiver extends BroadcastReceiver {
        private SettingsReceiver() {
        }

        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int change_type = intent.getIntExtra("change_type_notification_clone", -1);
                // Type 0 moves both handles to a new edge. refreshPosition lays them out with
                // default offsets for that edge, not the offsets saved for the previous edge.
                if (change_type == 0) {
                    NotyControlCenterService.this.position = intent.getIntExtra("position_touch_notification_clone", 0);
                    NotyControlCenterService.this.refreshPosition();
                } else if (change_type == 1) {
                    NotyControlCenterService.this.touchSize = intent.getIntExtra("size_touch_notification_clone", NotyControlCenterService.this.touchSize);
                    NotyControlCenterService.this.refreshLayout();
                } else if (change_type == 2) {
                    NotyControlCenterService.this.controlColor = intent.getIntExtra("color_touch_notification_clone", 0);
                    NotyControlCenterService.this.controlTouch.setColor(NotyControlCenterService.this.controlColor);
                } else if (change_type == 3) {
                    NotyControlCenterService.this.notyColor = intent.getIntExtra("color_touch_notification_clone", 0);
                    NotyControlCenterService.this.notyTouch.setColor(NotyControlCenterService.this.notyColor);
                }
            }
        }
    }

    /**
     * The record callback is unregistered before stop(), so StopRecordCallback does not fire for
     * this stop and cannot call back into stopRecording. Setting the field to null lets
     * handleAction start a new recording on the next grant, because it checks for null.
     */
    private void stopProjection() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && this.mediaProjection != null) {
            this.mediaProjection.unregisterCallback(this.projectionCallback);
            this.mediaProjection.stop();
            this.mediaProjection = null;
        }
    }

    /**
     * The order of steps matters. createRecordDisplay reads recorder.getSurface(), which
     * MediaRecorder only provides after prepare(), so prepareRecorder must run before it. If
     * start() throws, the error is only logged and the notification is still posted.
     */
    private void startRecording() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // Saved here for createRecordDisplay, which passes it as the virtual display density.
        this.recordDensity = metrics.densityDpi;
        prepareRecorder();
        this.recordDisplay = createRecordDisplay();
        if (this.recorder != null) {
            try {
                this.recorder.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            showRecordingNotification();
        }
    }

    /**
     * Builds a fresh MediaRecorder that writes a timestamped MP4 into videoDir, which
     * prepareStorage set in onCreate. Only the IOException from prepare() is caught here. Runtime
     * exceptions thrown by the setters propagate to startRecording.
     */
    private void prepareRecorder() {
        try {
            this.recorder = new MediaRecorder();
            this.recorder.reset();
            // MediaRecorder requires this order: sources, then output format, then encoders, then
            // sizes and rates, and prepare() last. Reordering throws IllegalStateException.
            this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            this.recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            this.recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            this.recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            this.recorder.setVideoEncodingBitRate(512000);
            this.recorder.setVideoFrameRate(30);
            // The video size is the current display size in pixels, read now. The virtual display
            // from createRecordDisplay uses recordWidth and recordHeight instead.
            int screenWidth = App.getAppContext().getResources().getDisplayMetrics().widthPixels;
            int screenHeight = App.getAppContext().getResources().getDisplayMetrics().heightPixels;
            this.recorder.setVideoSize(screenWidth, screenHeight);
            this.recorder.setAudioSamplingRate(44100);
            this.recorder.setAudioEncodingBitRate(96000);
            // The name is video_record_ followed by the current time in milliseconds. outputPath
            // keeps it so that stopRecording can open the finished file.
            this.outputPath = this.videoDir + "/video_record_" + Calendar.getInstance().getTimeInMillis() + ".mp4";
            this.recorder.setOutputFile(this.outputPath);
            // Every public method on the recorder's class with one of these two names is invoked.
            // This replaces the 512000 bit rate and 30 fps set above with 3000000 and 24, and it
            // still happens before prepare(), as MediaRecorder requires. A reflection failure is
            // logged and that setting stays as it was.
            Method[] methods = this.recorder.getClass().getMethods();
            for (Method method : methods) {
                try {
                    if (method.getName().equals("setVideoEncodingBitRate")) {
                        method.invoke(this.recorder, 3000000);
                    } else if (method.getName().equals("setVideoFrameRate")) {
                        method.invoke(this.recorder, 24);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int rot = window.getDefaultDisplay().getRotation();
            this.recorder.setOrientationHint(orientationMap.get(rot + 90));
            this.recorder.prepare();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called once from onCreate. Recordings go under the external storage root in video_screen.
     * The directory is created if it is absent, and the mkdirs result is not checked.
     */
    private void prepareStorage() {
        this.videoDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/video_screen";
        File dir = new File(this.videoDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Keys 0 to 3 are the values Display.getRotation returns. The values are degrees of the kind
     * setOrientationHint takes.
     */
    private static final SparseIntArray orientationMap = new SparseIntArray();

    static {
        orientationMap.append(0, 90);
        orientationMap.append(1, 0);
        orientationMap.append(2, 270);
        orientationMap.append(3, 180);
    }

    /**
     * Returns the service set in onCreate. It is null before onCreate and again after onDestroy,
     * so callers must check.
     */
    public static NotyControlCenterService getInstance() {
        return instance;
    }

    /**
     * Used only on Android O and later, where a notification needs a channel id. Registering the
     * same id again does not create a second channel, so calling this once per recording is
     * allowed. The importance is LOW.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private synchronized String createChannel(Context context) {
        String NOTIFICATION_CHANNEL_NAME = "service is running ";
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel("chanel_id", NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
        channel.enableLights(true);
        channel.setLightColor(Color.BLUE);
        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(channel);
        }
        return "chanel_id";
    }

    /**
     * Registered on the recording projection in startScreenRecord. When that projection ends from
     * outside, this finishes the file through stopRecording. The null check skips the case where
     * no recorder was ever built.
     */
    class StopRecordCallback extends MediaProjection.Callback {
        private StopRecordCallback() {
        }

        @Override // android.media.projection.MediaProjection.Callback
        public void onStop() {
            if (NotyControlCenterService.this.recorder != null) {
                NotyControlCenterService.this.stopRecording();
            }
        }
    }

    /**
     * Dispatches on the extra_action code of a start command; a missing extra gives 0, which
     * matches no branch. Codes 111 and 113 store a capture grant, 112 drops it, and 114 stops a
     * recording. A grant is stored only while projectionManager is null, so a second 111 or 113
     * with a grant already held keeps the old resultCode and resultIntent until 112 clears it.
     */
    private void handleAction(Intent intent) {
        int action = intent.getIntExtra("extra_action", 0);
        if ((action == 111 || action == 113) && this.projectionManager == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            }
            // Projection and frame callbacks run on this thread.
            this.recordThread = new HandlerThread(getClass().getSimpleName(), Process.THREAD_PRIORITY_BACKGROUND);
            this.recordThread.start();
            // recordHandler runs on recordThread. startProjection later hands it to the frame
            // reader and to the virtual display callbacks.
            this.recordHandler = new Handler(this.recordThread.getLooper());
            this.resultCode = intent.getIntExtra("resultCode", 1337);
            // The grant is kept as it was received and is later passed with resultCode to
            // getMediaProjection, both for frame capture and for recording.
            this.resultIntent = intent.getParcelableExtra("resultIntent");
        } else if (action == 112) {
            this.projectionManager = null;
            this.resultIntent = null;
            if (this.recordThread != null) {
                this.recordThread.quit();
                this.recordThread = null;
            }
        } else if (action == 114) {
            stopRecording();
        }
        // The recording grant (from the Screen Record tile) starts a recording, unless one is
        // running already: it holds the projection until stopRecording.
        if (action == 113 && this.mediaProjection == null) {
            startScreenRecord();
        }
    }

    /**
     * Lifting on the control handle closes the control center only while touchEnabled is still
     * true, which means the pull never reached the open point in onTouchMove. Once the panel has
     * opened, touchEnabled is false and the panel stays. For the noty handle, settleNotyPanel
     * decides between snapping open and sliding away.
     */
    private void onTouchEnd(View view) {
        if (view == this.controlTouch && this.touchEnabled) {
            hideControlCenter();
        } else if (view == this.notyTouch) {
            settleNotyPanel();
        }
    }

    /**
     * Maps raw coordinates so that downY lies on the axis of a pull away from the handle edge, and
     * onTouchMove then turns that into a positive pull distance. On the right edge downY is
     * negated. For example, a touch down at x = 1000 that moves to x = 700 gives an offset of 1000
     * - 700 = 300 in onTouchMove.
     */
    private void onTouchStart(View view, MotionEvent event) {
        if (this.position == 0) {
            this.downX = event.getRawX();
            this.downY = event.getRawY();
        } else if (this.position == 1) {
            this.downX = event.getRawY();
            this.downY = event.getRawX();
        } else if (this.position == 2) {
            this.downX = event.getRawX();
            this.downY = event.getRawY();
        } else if (this.position == 3) {
            this.downX = event.getRawY();
            this.downY = -event.getRawX();
        }
        // While the record tile is in its RECORD state, a touch on the control handle asks for the
        // record permission instead of opening. Setting touchEnabled to false then makes
        // onTouchMove and onTouchEnd ignore the rest of this gesture.
        if (view == this.controlTouch) {
            if (ScreenRecordActionView.recordState == ScreenRecordActionView.RecordState.RECORD) {
                ActionLauncher.requestPermissions(this, new String[]{RequestPermissionActivity.REQUEST_RECORD});
                this.touchEnabled = false;
            } else {
                this.touchEnabled = true;
                // Background mode 3 uses a live screen frame. With a grant, startProjection
                // captures one frame, and frameSent is cleared so that onFrame accepts the next
                // one. Without a grant, the capture permission is requested after 300 ms on the
                // main thread.
                if (this.resultIntent != null && this.prefs.getInt("background_selected_notification", 0) == 3) {
                    this.frameSent = false;
                    startProjection();
                } else if (this.prefs.getInt("background_selected_notification", 0) == 3 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    new Handler().postDelayed(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            ActionLauncher.requestPermissions(NotyControlCenterService.this, new String[]{RequestPermissionActivity.REQUEST_CAPTURE});
                        }
                    }, 300L);
                }
                // Each pull starts from zero fade. controlOpened set to false lets the open
                // animation call showAll once.
                this.controlOpened = false;
                this.alphaProgress = 0.0f;
                this.controlCenterView.setVisibility(View.VISIBLE);
            }
        } else if (view == this.notyTouch) {
            // slideStart is the panel's full travel along the pull axis, signed by edge, and the
            // panel is parked at translation -slideStart, just off screen on the handle side. For
            // example, on the top edge with screenHeight 2000, slideStart is 2000, translationY is
            // -2000 and slideOffset is -2000.
            if (this.position == 0) {
                this.slideStart = this.screenHeight;
                this.notyCenterView.setTranslationX(0.0f);
                this.notyCenterView.setTranslationY(-this.slideStart);
            } else if (this.position == 2) {
                this.slideStart = -this.screenHeight;
                this.notyCenterView.setTranslationX(0.0f);
                this.notyCenterView.setTranslationY(-this.slideStart);
            } else if (this.position == 1) {
                this.slideStart = this.screenWidth;
                this.notyCenterView.setTranslationX(-this.slideStart);
                this.notyCenterView.setTranslationY(0.0f);
            } else if (this.position == 3) {
                this.slideStart = -this.screenWidth;
                this.notyCenterView.setTranslationX(-this.slideStart);
                this.notyCenterView.setTranslationY(0.0f);
            }
            this.slideOffset = -this.slideStart;
            this.notyCenterView.setVisibility(View.VISIBLE);
            // expanded starts true and a 300 ms timer clears it. settleNotyPanel reads it as
            // meaning the finger lifted within 300 ms, so a quick flick counts as opening.
            this.expanded = true;
            this.delayHandler.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    NotyControlCenterService.this.expanded = false;
                }
            }, 300L);
        }
    }

    /**
     * Lays out both handles for the current edge with useDefaults true. With restore true, as from
     * onServiceConnected, saved offsets win; with false, offsets are reset. A position outside 0
     * to 3 lays out nothing.
     */
    private void applyPosition(boolean restore) {
        if (this.position == 0) {
            layoutTop(restore, true);
        } else if (this.position == 1) {
            layoutLeft(restore, true);
        } else if (this.position == 2) {
            layoutBottom(restore, true);
        } else if (this.position == 3) {
            layoutRight(restore, true);
        }
    }

    /**
     * restore=true reads saved offsets, useDefaults=true resets to defaults (control at the far end,
     * noty at 0), and otherwise the current params are kept. Prefs are always rewritten, with the
     * cross-axis offset forced to 0.
     */
    private void layoutTop(boolean restore, boolean useDefaults) {
        int controlX;
        int notyX;
        if (restore) {
            controlX = this.prefs.getInt("control_x_notification_clone", this.screenWidth - this.touchSize);
            notyX = this.prefs.getInt("noty_x_notification_clone", 0);
        } else if (useDefaults) {
            controlX = this.screenWidth - this.touchSize;
            notyX = 0;
        } else {
            controlX = this.controlLayoutParams.x;
            notyX = this.notyLayoutParams.x;
        }
        this.prefs.putInt("noty_x_notification_clone", notyX);
        this.prefs.putInt("noty_y_notification_clone", 0);
        this.prefs.putInt("control_x_notification_clone", controlX);
        this.prefs.putInt("control_y_notification_clone", 0);
        // Each handle is laid out only when its enable flag is set, as in onServiceConnected,
        // which adds a window only under the same flag. updateViewLayout on a window that was
        // never added throws.
        if (this.prefs.getBoolean("enable_control_notification_clone", true)) {
            this.controlLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            this.controlLayoutParams.width = this.touchSize;
            // On a top edge a handle is touchSize long along the edge and shortSide thick. The
            // left and right layouts swap width and height.
            this.controlLayoutParams.height = this.shortSide;
            this.controlLayoutParams.x = controlX;
            this.controlLayoutParams.y = 0;
            this.windowManager.updateViewLayout(this.controlView, this.controlLayoutParams);
            // setup receives the edge code, this handle's window, the other handle's window and
            // the span along the edge. The top and bottom layouts pass screenWidth; the left and
            // right layouts pass resizableHeight.
            this.controlTouch.setup(0, this.controlView, this.controlLayoutParams, this.notyView, this.notyLayoutParams, this.screenWidth, this.touchSize);
            this.controlTouch.setColor(this.controlColor);
        }
        if (this.prefs.getBoolean("enable_noty_notification_clone", true)) {
            this.notyLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            this.notyLayoutParams.width = this.touchSize;
            this.notyLayoutParams.height = this.shortSide;
            this.notyLayoutParams.x = notyX;
            this.notyLayoutParams.y = 0;
            this.windowManager.updateViewLayout(this.notyView, this.notyLayoutParams);
            this.notyTouch.setup(0, this.notyView, this.notyLayoutParams, this.controlView, this.controlLayoutParams, this.screenWidth, this.touchSize);
            this.notyTouch.setColor(this.notyColor);
        }
    }

    /**
     * Computes offsetY as the distance pulled away from the handle edge, positive into the screen.
     * For the bottom edge it is downY - moveY, so a finger moving up from y = 1900 to 1600 gives
     * 300.
     */
    private void onTouchMove(View view, MotionEvent event) {
        float offsetY = 0.0f;
        if (this.position == 0) {
            this.moveX = event.getRawX();
            this.moveY = event.getRawY();
            offsetY = this.moveY - this.downY;
        } else if (this.position == 1) {
            this.moveX = event.getRawY();
            this.moveY = event.getRawX();
            offsetY = this.moveY - this.downY;
        } else if (this.position == 2) {
            this.moveX = event.getRawX();
            this.moveY = event.getRawY();
            offsetY = this.downY - this.moveY;
        } else if (this.position == 3) {
            this.moveX = event.getRawY();
            this.moveY = event.getRawX();
            // On the right edge downY was stored negated, so this gives the raw start x minus the
            // raw current x.
            offsetY = -this.downY;
            offsetY -= this.moveY;
        }
        if (view == this.controlTouch && this.touchEnabled) {
            // The integer division runs before the float division. With screenHeight 2000 the
            // divisor is 400, so a 100 px pull gives 0.25, and a pull of 160 px or more reaches
            // 0.4, which pins the progress at 0.6 and starts the open animation. touchEnabled set
            // to false stops any further fading and the closing in onTouchEnd for this gesture.
            this.alphaProgress = offsetY / (this.screenHeight / 5);
            if (this.alphaProgress < 0.4f) {
                this.controlCenterView.setAlphaBackground(this.alphaProgress);
            } else {
                this.alphaProgress = 0.6f;
                this.touchEnabled = false;
                animateControlOpen();
            }
            // Past 50 px the system bars are hidden and the panel window starts taking touches.
            // This repeats on every later move event of the gesture.
            if (offsetY > 50.0f) {
                hideSystemBars();
            }
        } else if (view == this.notyTouch) {
            // slideOffset moves from -slideStart toward 0 as the finger pulls, with offsetY
            // truncated to an int. For example, on the top edge with screenHeight 2000, a 300 px
            // pull puts the panel at translationY -1700.
            if (this.position == 0) {
                this.slideOffset = (-this.slideStart) + ((int) offsetY);
                this.notyCenterView.setTranslationY(this.slideOffset);
            } else if (this.position == 2) {
                this.slideOffset = (-this.slideStart) - ((int) offsetY);
                this.notyCenterView.setTranslationY(this.slideOffset);
            } else if (this.position == 1) {
                this.slideOffset = (-this.slideStart) + ((int) offsetY);
                this.notyCenterView.setTranslationX(this.slideOffset);
            } else if (this.position == 3) {
                this.slideOffset = (-this.slideStart) - ((int) offsetY);
                this.notyCenterView.setTranslationX(this.slideOffset);
            }
            if (offsetY > 50.0f) {
                hideSystemBars();
            }
        }
    }

    /**
     * resizableHeight leaves out the navigation bar that screenHeight includes. For example, with
     * 1900 px of display height, a 100 px bar and touchSize 540, resizableHeight is 1900 and the
     * default control handle sits at y = 1360. The x offset is always forced to 0 and saved as 0.
     */
    private void layoutLeft(boolean restore, boolean useDefaults) {
        int resizableHeight = this.screenHeight - IconUtils.getNavigationBarHeight(this);
        int controlY;
        int notyY;
        if (restore) {
            controlY = this.prefs.getInt("control_y_notification_clone", resizableHeight - this.touchSize);
            notyY = this.prefs.getInt("noty_y_notification_clone", 0);
        } else if (useDefaults) {
            controlY = resizableHeight - this.touchSize;
            notyY = 0;
        } else {
            controlY = this.controlLayoutParams.y;
            notyY = this.notyLayoutParams.y;
        }
        this.prefs.putInt("noty_x_notification_clone", 0);
        this.prefs.putInt("noty_y_notification_clone", notyY);
        this.prefs.putInt("control_x_notification_clone", 0);
        this.prefs.putInt("control_y_notification_clone", controlY);
        if (this.prefs.getBoolean("enable_control_notification_clone", true)) {
            this.controlLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            this.controlLayoutParams.width = this.shortSide;
            this.controlLayoutParams.height = this.touchSize;
            this.controlLayoutParams.x = 0;
            this.controlLayoutParams.y = controlY;
            this.windowManager.updateViewLayout(this.controlView, this.controlLayoutParams);
            this.controlTouch.setup(1, this.controlView, this.controlLayoutParams, this.notyView, this.notyLayoutParams, resizableHeight, this.touchSize);
            this.controlTouch.setColor(this.controlColor);
        }
        if (this.prefs.getBoolean("enable_noty_notification_clone", true)) {
            this.notyLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            this.notyLayoutParams.width = this.shortSide;
            this.notyLayoutParams.height = this.touchSize;
            this.notyLayoutParams.x = 0;
            this.notyLayoutParams.y = notyY;
            this.windowManager.updateViewLayout(this.notyView, this.notyLayoutParams);
            this.notyTouch.setup(1, this.notyView, this.notyLayoutParams, this.controlView, this.controlLayoutParams, resizableHeight, this.touchSize);
            this.notyTouch.setColor(this.notyColor);
        }
    }

    /**
     * Uses the same offsets, defaults and saved keys as layoutTop. Only the gravity and the edge
     * code 2 passed to setup differ.
     */
    private void layoutBottom(boolean restore, boolean useDefaults) {
        int controlX;
        int notyX;
        if (restore) {
            controlX = this.prefs.getInt("control_x_notification_clone", this.screenWidth - this.touchSize);
            notyX = this.prefs.getInt("noty_x_notification_clone", 0);
        } else if (useDefaults) {
            controlX = this.screenWidth - this.touchSize;
            notyX = 0;
        } else {
            controlX = this.controlLayoutParams.x;
            notyX = this.notyLayoutParams.x;
        }
        this.prefs.putInt("noty_x_notification_clone", notyX);
        this.prefs.putInt("noty_y_notification_clone", 0);
        this.prefs.putInt("control_x_notification_clone", controlX);
        this.prefs.putInt("control_y_notification_clone", 0);
        if (this.prefs.getBoolean("enable_control_notification_clone", true)) {
            // BOTTOM gravity makes y = 0 mean flush with the bottom edge, so the same offsets as
            // the top layout apply.
            this.controlLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            this.controlLayoutParams.width = this.touchSize;
            this.controlLayoutParams.height = this.shortSide;
            this.controlLayoutParams.x = controlX;
            this.controlLayoutParams.y = 0;
            this.windowManager.updateViewLayout(this.controlView, this.controlLayoutParams);
            this.controlTouch.setup(2, this.controlView, this.controlLayoutParams, this.notyView, this.notyLayoutParams, this.screenWidth, this.touchSize);
            this.controlTouch.setColor(this.controlColor);
        }
        if (this.prefs.getBoolean("enable_noty_notification_clone", true)) {
            this.notyLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            this.notyLayoutParams.width = this.touchSize;
            this.notyLayoutParams.height = this.shortSide;
            this.notyLayoutParams.x = notyX;
            this.notyLayoutParams.y = 0;
            this.windowManager.updateViewLayout(this.notyView, this.notyLayoutParams);
            this.notyTouch.setup(2, this.notyView, this.notyLayoutParams, this.controlView, this.controlLayoutParams, this.screenWidth, this.touchSize);
            this.notyTouch.setColor(this.notyColor);
        }
    }

    /**
     * RIGHT gravity makes x = 0 flush with the right edge, while y is still measured from the top.
     * Defaults and saving work as in layoutLeft.
     */
    private void layoutRight(boolean restore, boolean useDefaults) {
        int resizableHeight = this.screenHeight - IconUtils.getNavigationBarHeight(this);
        int controlY;
        int notyY;
        if (restore) {
            controlY = this.prefs.getInt("control_y_notification_clone", resizableHeight - this.touchSize);
            notyY = this.prefs.getInt("noty_y_notification_clone", 0);
        } else if (useDefaults) {
            controlY = resizableHeight - this.touchSize;
            notyY = 0;
        } else {
            controlY = this.controlLayoutParams.y;
            notyY = this.notyLayoutParams.y;
        }
        this.prefs.putInt("noty_x_notification_clone", 0);
        this.prefs.putInt("noty_y_notification_clone", notyY);
        this.prefs.putInt("control_x_notification_clone", 0);
        this.prefs.putInt("control_y_notification_clone", controlY);
        if (this.prefs.getBoolean("enable_control_notification_clone", true)) {
            this.controlLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            this.controlLayoutParams.width = this.shortSide;
            this.controlLayoutParams.height = this.touchSize;
            this.controlLayoutParams.x = 0;
            this.controlLayoutParams.y = controlY;
            this.windowManager.updateViewLayout(this.controlView, this.controlLayoutParams);
            this.controlTouch.setup(3, this.controlView, this.controlLayoutParams, this.notyView, this.notyLayoutParams, resizableHeight, this.touchSize);
            this.controlTouch.setColor(this.controlColor);
        }
        if (this.prefs.getBoolean("enable_noty_notification_clone", true)) {
            this.notyLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            this.notyLayoutParams.width = this.shortSide;
            this.notyLayoutParams.height = this.touchSize;
            this.notyLayoutParams.x = 0;
            this.notyLayoutParams.y = notyY;
            this.windowManager.updateViewLayout(this.notyView, this.notyLayoutParams);
            this.notyTouch.setup(3, this.notyView, this.notyLayoutParams, this.controlView, this.controlLayoutParams, resizableHeight, this.touchSize);
            this.notyTouch.setColor(this.notyColor);
        }
    }

    /**
     * Builds the params for the full-screen panel window, mainView. Overlay windows on Android O
     * and later must use TYPE_APPLICATION_OVERLAY, so older versions use TYPE_SYSTEM_ERROR.
     * showSystemBars and hideSystemBars later replace the flags set here, each time the panel
     * opens or closes.
     */
    private void initNotyParams() {
        this.mainLayoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.mainLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            this.mainLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        this.mainLayoutParams.format = PixelFormat.TRANSPARENT;
        // The height includes the navigation bar because screenHeight does.
        this.mainLayoutParams.gravity = Gravity.TOP;
        this.mainLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.mainLayoutParams.height = this.screenHeight;
        // NOT_TOUCHABLE makes the overlay start out passing every touch through.
        this.mainLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    /**
     * Builds the params for both handle windows. Gravity and offsets are left unset here and
     * filled in by the edge layout methods.
     */
    private void initControlParams() {
        this.controlLayoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.controlLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            this.controlLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        this.controlLayoutParams.format = PixelFormat.TRANSPARENT;
        // The handle receives touches but never takes key focus from the foreground app.
        this.controlLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The real size is set later by the layoutLeft/Top/Bottom/Right methods.
        this.controlLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.controlLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The noty handle gets its own params object because each window keeps its own position,
        // and onDrag and onDrop write to the two objects separately.
        this.notyLayoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.notyLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            this.notyLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        this.notyLayoutParams.format = PixelFormat.TRANSPARENT;
        this.notyLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        this.notyLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.notyLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Needs mainView, controlView and notyView, which onCreate inflates first, and windowManager.
     * Both panels are sized to full width and to display height plus navigation bar, the same
     * value as screenHeight.
     */
    private void initViews() {
        this.controlCenterView = (ControlCenterView) this.mainView.findViewById(R.id.control_center_view_notification_clone);
        this.controlCenterLayoutParams = (RelativeLayout.LayoutParams) this.controlCenterView.getLayoutParams();
        this.controlCenterLayoutParams.width = getResources().getDisplayMetrics().widthPixels;
        this.controlCenterLayoutParams.height = getResources().getDisplayMetrics().heightPixels + IconUtils.getNavigationBarHeight(this);
        this.controlCenterView.setLayoutParams(this.controlCenterLayoutParams);
        this.controlCenterView.setOnControlCenterListener(this.controlListener);
        this.notyCenterView = (NotyCenterView) this.mainView.findViewById(R.id.noty_center_view_notification_clone);
        this.notyCenterLayoutParams = (RelativeLayout.LayoutParams) this.notyCenterView.getLayoutParams();
        this.notyCenterLayoutParams.width = getResources().getDisplayMetrics().widthPixels;
        this.notyCenterLayoutParams.height = getResources().getDisplayMetrics().heightPixels + IconUtils.getNavigationBarHeight(this);
        this.notyCenterView.setLayoutParams(this.notyCenterLayoutParams);
        this.notyCenterView.setOnNotyCenterCloseListener(this.notyCloseListener);
        // Parks the notification panel one full height above the screen, so it starts out of sight
        // until onTouchStart places it for the current edge.
        this.notyCenterView.setTranslationY(-this.notyCenterLayoutParams.height);
        this.controlTouch = (TouchImageView) this.controlView.findViewById(R.id.ic_action_view_show_notification_clone);
        // Both handle windows inflate the same layout, so the same id finds a separate view in
        // each. The single shared touchListener tells them apart by identity.
        this.notyTouch = (TouchImageView) this.notyView.findViewById(R.id.ic_action_view_show_notification_clone);
        this.controlTouch.setOnTouchImageViewListener(this.touchListener);
        this.notyTouch.setOnTouchImageViewListener(this.touchListener);
        this.controlTouch.setWindowManager(this.windowManager);
        this.notyTouch.setWindowManager(this.windowManager);
    }

    /**
     * Forwards the control center's close request to onControlCenterBack.
     */
    private ControlCenterView.ControlCenterListener controlListener = new ControlCenterView.ControlCenterListener() {
        @Override // com.solravex.inotyos11.view.control.ControlCenterView.ControlCenterListener
        public void onClose() {
            NotyControlCenterService.this.onControlCenterBack();
        }
    };

    /**
     * Fades the background out from the current alphaProgress and hides the panel 400 ms later on
     * the main thread. This also restores the system bars and lets touches pass through again.
     */
    private void onControlCenterBack() {
        this.touchEnabled = true;
        this.controlCenterView.fadeBackground(this.alphaProgress);
        this.postHandler.postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                NotyControlCenterService.this.hideControlCenter();
            }
        }, 400L);
    }

    /**
     * Forwards the notification panel's close request to onNotyCenterClose, which only restores
     * the system bars.
     */
    private NotyCenterView.OnCloseListener notyCloseListener = new NotyCenterView.OnCloseListener() {
        @Override // com.solravex.inotyos11.view.noty.NotyCenterView.OnCloseListener
        public void onClose() {
            NotyControlCenterService.this.onNotyCenterClose();
        }
    };

    /**
     * Decides open or closed from the final slideOffset. On the top or left edge the panel stays
     * open if the pull ended within 300 ms and went past 50 px, or if it covered more than a
     * quarter of the travel. For example, with a travel of 2000, a slow 600 px pull gives -1400,
     * which is above -1500, so it opens. A slow 100 px pull gives -1900 and slides out. On the
     * bottom and right edges the signs are mirrored.
     */
    private void settleNotyPanel() {
        if (this.position == 0 || this.position == 1) {
            if (!this.expanded || this.slideOffset <= (-this.slideStart) + 50) {
                this.expanded = false;
            } else {
                this.expanded = true;
            }
            if (this.slideOffset > ((-this.slideStart) * 3) / 4) {
                this.expanded = true;
            }
        } else if (this.position == 2 || this.position == 3) {
            if (!this.expanded || this.slideOffset >= (-this.slideStart) - 50) {
                this.expanded = false;
            } else {
                this.expanded = true;
            }
            if (this.slideOffset < ((-this.slideStart) * 3) / 4) {
                this.expanded = true;
            }
        }
        if (this.expanded) {
            if (this.position == 0 || this.position == 2) {
                this.notyCenterView.snapBackY(this.slideOffset);
            } else if (this.position == 1 || this.position == 3) {
                this.notyCenterView.snapBackX(this.slideOffset);
            }
        } else if (this.position == 0) {
            this.notyCenterView.slideOutUp(this.slideOffset);
        } else if (this.position == 2) {
            this.notyCenterView.slideOutDown(this.slideOffset);
        } else if (this.position == 1) {
            this.notyCenterView.slideOutLeft(this.slideOffset);
        } else if (this.position == 3) {
            this.notyCenterView.slideOutRight(this.slideOffset);
        }
    }

    /**
     * Handles both dragging of the handle windows and pulls on them. onDrag and onDrop move
     * windows and save their offsets, while onDown, onMove and onUp route pulls into the touch
     * methods.
     */
    private TouchImageView.OnDragListener touchListener = new TouchImageView.OnDragListener() {
        @Override // com.solravex.inotyos11.view.TouchImageView.OnDragListener
        public void onDrag(View v, float x, float y) {
            if (v == NotyControlCenterService.this.notyTouch) {
                NotyControlCenterService.this.notyLayoutParams.x = (int) x;
                NotyControlCenterService.this.notyLayoutParams.y = (int) y;
                NotyControlCenterService.this.windowManager.updateViewLayout(NotyControlCenterService.this.notyView, NotyControlCenterService.this.notyLayoutParams);
                NotyControlCenterService.this.prefs.putInt("noty_x_notification_clone", (int) x);
                NotyControlCenterService.this.prefs.putInt("noty_y_notification_clone", (int) y);
            } else if (v == NotyControlCenterService.this.controlTouch) {
                NotyControlCenterService.this.controlLayoutParams.x = (int) x;
                NotyControlCenterService.this.controlLayoutParams.y = (int) y;
                NotyControlCenterService.this.windowManager.updateViewLayout(NotyControlCenterService.this.controlView, NotyControlCenterService.this.controlLayoutParams);
                NotyControlCenterService.this.prefs.putInt("control_x_notification_clone", (int) x);
                NotyControlCenterService.this.prefs.putInt("control_y_notification_clone", (int) y);
            }
        }

        @Override // com.solravex.inotyos11.view.TouchImageView.OnDragListener
        public void onDrop(View v, float x1, float y1, float x2, float y2) {
            // The dragged handle takes (x1, y1) and the other handle takes (x2, y2). Both windows
            // are moved and all four saved offsets are rewritten, so the preferences match the
            // windows after a drop.
            if (v == NotyControlCenterService.this.notyTouch) {
                NotyControlCenterService.this.notyLayoutParams.x = (int) x1;
                NotyControlCenterService.this.notyLayoutParams.y = (int) y1;
                NotyControlCenterService.this.windowManager.updateViewLayout(NotyControlCenterService.this.notyView, NotyControlCenterService.this.notyLayoutParams);
                NotyControlCenterService.this.controlLayoutParams.x = (int) x2;
                NotyControlCenterService.this.controlLayoutParams.y = (int) y2;
                NotyControlCenterService.this.windowManager.updateViewLayout(NotyControlCenterService.this.controlView, NotyControlCenterService.this.controlLayoutParams);
                NotyControlCenterService.this.prefs.putInt("noty_x_notification_clone", (int) x1);
                NotyControlCenterService.this.prefs.putInt("noty_y_notification_clone", (int) y1);
                NotyControlCenterService.this.prefs.putInt("control_x_notification_clone", (int) x2);
                NotyControlCenterService.this.prefs.putInt("control_y_notification_clone", (int) y2);
            } else if (v == NotyControlCenterService.this.controlTouch) {
                NotyControlCenterService.this.controlLayoutParams.x = (int) x1;
                NotyControlCenterService.this.controlLayoutParams.y = (int) y1;
                NotyControlCenterService.this.windowManager.updateViewLayout(NotyControlCenterService.this.controlView, NotyControlCenterService.this.controlLayoutParams);
                NotyControlCenterService.this.notyLayoutParams.x = (int) x2;
                NotyControlCenterService.this.notyLayoutParams.y = (int) y2;
                NotyControlCenterService.this.windowManager.updateViewLayout(NotyControlCenterService.this.notyView, NotyControlCenterService.this.notyLayoutParams);
                NotyControlCenterService.this.prefs.putInt("control_x_notification_clone", (int) x1);
                NotyControlCenterService.this.prefs.putInt("control_y_notification_clone", (int) y1);
                NotyControlCenterService.this.prefs.putInt("noty_x_notification_clone", (int) x2);
                NotyControlCenterService.this.prefs.putInt("noty_y_notification_clone", (int) y2);
            }
        }

        @Override // com.solravex.inotyos11.view.TouchImageView.OnDragListener
        public void onDown(View v, MotionEvent event) {
            // In landscape the handles ignore pulls and taps, though dragging the handles still
            // works.
            if (NotyControlCenterService.this.orientation == Configuration.ORIENTATION_PORTRAIT) {
                NotyControlCenterService.this.onTouchStart(v, event);
            }
        }

        @Override // com.solravex.inotyos11.view.TouchImageView.OnDragListener
        public void onMove(View v, MotionEvent event) {
            if (NotyControlCenterService.this.orientation == Configuration.ORIENTATION_PORTRAIT) {
                NotyControlCenterService.this.onTouchMove(v, event);
            }
        }

        @Override // com.solravex.inotyos11.view.TouchImageView.OnDragListener
        public void onUp(View v, MotionEvent event) {
            if (NotyControlCenterService.this.orientation == Configuration.ORIENTATION_PORTRAIT) {
                NotyControlCenterService.this.onTouchEnd(v);
            }
        }
    };

    /**
     * onTouchMove calls this with alphaProgress pinned at 0.6, so the close branch below 0.2 is
     * not taken from there. The background animates from alphaProgress to 1.2 over (1.2 -
     * alphaProgress) × 500 ms, which is 300 ms from 0.6. The first update calls showAll once,
     * guarded by controlOpened. If alphaProgress is already 1.2 or more, the duration is not
     * positive and the background is set straight to full alpha.
     */
    private void animateControlOpen() {
        if (this.alphaProgress < 0.2f) {
            hideControlCenter();
        } else {
            float scaleScreenDuration = (1.2f - this.alphaProgress) * 500.0f;
            if (scaleScreenDuration > 0.0f) {
                ValueAnimator anim = ValueAnimator.ofFloat(this.alphaProgress, 1.2f);
                anim.setDuration((long) scaleScreenDuration);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = ((Float) animation.getAnimatedValue()).floatValue();
                        NotyControlCenterService.this.controlCenterView.setAlphaBackground(value);
                        if (!NotyControlCenterService.this.controlOpened) {
                            NotyControlCenterService.this.controlOpened = true;
                            NotyControlCenterService.this.controlCenterView.showAll();
                        }
                    }
                });
                anim.addListener(new Animator.AnimatorListener() {
                    @Override // android.animation.Animator.AnimatorListener
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override // android.animation.Animator.AnimatorListener
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override // android.animation.Animator.AnimatorListener
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override // android.animation.Animator.AnimatorListener
                    public void onAnimationEnd(Animator animation) {
                        NotyControlCenterService.this.controlCenterView.setBackgroundAlPha(1.0f);
                        NotyControlCenterService.this.controlCenterView.onResume();
                    }
                });
                anim.start();
            } else {
                this.controlCenterView.setBackgroundAlPha(1.0f);
            }
        }
    }

    private final float openThreshold = 0.2f;
    /**
     * stopRecording stops and releases the recorder only while this is false. startScreenRecord
     * resets it for each recording.
     */
    private boolean recorderStopped;
    private String videoDir;
    /**
     * Progress of the control-handle pull: the pull distance divided by a fifth of screenHeight.
     * It is pinned at 0.6 once it reaches 0.4 and the panel opens.
     */
    private float alphaProgress;
    private boolean controlOpened;
    /**
     * Whether the notification panel should stay open. It is true for the first 300 ms of a pull,
     * and settleNotyPanel then settles it.
     */
    private boolean expanded;
    /**
     * Lets onFrame apply only one frame per pull. onTouchStart clears it before each capture.
     */
    private boolean frameSent;
    /**
     * The recording display size is read once, when the service object is constructed, as is
     * recordHeight below.
     */
    private int recordWidth = App.getAppContext().getResources().getDisplayMetrics().widthPixels;
    private MediaRecorder recorder;
    private IntentFilter receiverFilter;
    private int resultCode;
    private MediaProjectionManager projectionManager;
    private NotificationManager notificationManager;
    private HandlerThread recordThread;
    private int recordHeight = App.getAppContext().getResources().getDisplayMetrics().heightPixels;
    private ScreenFrameReader frameReader;
    private int controlColor;
    private int notyColor;
    private String outputPath = "";
    private RelativeLayout.LayoutParams controlCenterLayoutParams;
    private RelativeLayout.LayoutParams notyCenterLayoutParams;
    /**
     * Edge code for both handles: 0 top, 1 left, 2 bottom, 3 right. It is loaded in onCreate and
     * changed by the settings broadcast.
     */
    private int position;
    /**
     * Starts as portrait and is updated in onConfigurationChanged. The touch listener forwards
     * pulls only in portrait.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private int statusBarHeight;
    /**
     * Handle length along its edge. The default is half the screen width, for example 540 on a
     * 1080 px wide screen.
     */
    private int touchSize;
    /**
     * Handle thickness, two thirds of the status bar height. For example, a 72 px bar gives 48.
     */
    private int shortSide;
    private int screenWidth;
    /**
     * Display height plus the navigation bar height. The panels and the main window use this full
     * height.
     */
    private int screenHeight;
    private float downX;
    private float downY;
    private float moveX;
    private float moveY;
    /**
     * Signed full travel of the notification panel for the current edge, set in onTouchStart.
     */
    private int slideStart;
    /**
     * Current panel translation along the pull axis. It runs from -slideStart toward 0 while
     * pulling.
     */
    private int slideOffset;
    /**
     * Whether the current control-handle gesture may still fade and close the control center. It
     * is cleared once the panel opens or when recording is requested.
     */
    private boolean touchEnabled = true;

    /**
     * Set in onCreate and cleared in onDestroy.
     */
    private static NotyControlCenterService instance = null;
    /**
     * The recording notification is posted and cancelled under this id.
     */
    public static int notificationId = 4;
    private View mainView;
    private LayoutInflater layoutInflater;
    private WindowManager windowManager;
    private View controlView;
    private View notyView;
    private TouchImageView controlTouch;
    private TouchImageView notyTouch;
    private SettingsReceiver settingsReceiver;
    /**
     * Both handlers are created in onCreate on the main thread, so their delayed tasks run on its
     * looper.
     */
    private Handler delayHandler;
    private Handler postHandler;
    private final float closeThreshold = 1.2f;
    private PreferenceStore prefs;
    private final float minAlpha = 0.1f;
    /**
     * Handler on recordThread, created in handleAction when a grant arrives.
     */
    private Handler recordHandler;
    /**
     * Shared by frame capture and recording. startProjection reuses an existing one, while
     * releaseDisplay and stopProjection stop it and set it to null.
     */
    private MediaProjection mediaProjection;
    private VirtualDisplay recordDisplay;
    private Intent resultIntent;
    private int recordDensity;
    private MediaProjection.Callback projectionCallback;
    /**
     * Virtual display feeding the frame reader. startProjection creates it and releaseDisplay or
     * the capture callback releases it.
     */
    private VirtualDisplay captureDisplay;
    private ControlCenterView controlCenterView;
    private NotyCenterView notyCenterView;
    private WindowManager.LayoutParams mainLayoutParams;
    private WindowManager.LayoutParams controlLayoutParams;
    private WindowManager.LayoutParams notyLayoutParams;

    /**
     * Returns the stored capture grant, or null when none is held or after action 112.
     */
    public Intent getResultIntent() {
        return this.resultIntent;
    }

    /**
     * Does nothing unless a recording display exists. The display is released first so the
     * recorder stops receiving frames, then the projection ends, then the recorder is stopped,
     * reset and released. MediaRecorder.stop throws when nothing valid was recorded; that is
     * logged and the recorder is still reset and released. Afterwards the notification is removed,
     * the tile icon is updated and the file is opened in a viewer.
     */
    public void stopRecording() {
        if (this.recordDisplay != null) {
            this.recordDisplay.release();
            stopProjection();
            if (!this.recorderStopped) {
                try {
                    this.recorder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.recorder.reset();
                this.recorder.release();
            }
            this.notificationManager.cancel(notificationId);
            ScreenRecordActionView screenRecordActionView = ScreenRecordActionView.getInstance();
            if (screenRecordActionView != null) {
                screenRecordActionView.setIconStopRecord();
            }
            // The viewer gets outputPath as the data with the video/mp4 type.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.outputPath));
            intent.setDataAndType(Uri.parse(this.outputPath), "video/mp4");
            // A new task is required to start an activity from a service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Needs the grant that handleAction stored. With a null handler, StopRecordCallback runs on
     * the looper of the calling thread. The API check is repeated inside, so only one test
     * matters.
     */
    public void startScreenRecord() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.recorderStopped = false;
            this.projectionCallback = new StopRecordCallback();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.mediaProjection = ((MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE)).getMediaProjection(this.resultCode, this.resultIntent);
                this.mediaProjection.registerCallback(this.projectionCallback, null);
                startRecording();
            }
        }
    }

    /**
     * Adds the noty handle window and lays out both handles, keeping their current offsets.
     * addView throws if this window is already added, so calls must alternate with removeNotyView.
     */
    public void addNotyView() {
        if (this.notyView != null && this.windowManager != null) {
            this.windowManager.addView(this.notyView, this.notyLayoutParams);
            if (this.position == 0) {
                layoutTop(false, false);
            } else if (this.position == 1) {
                layoutLeft(false, false);
            } else if (this.position == 2) {
                layoutBottom(false, false);
            } else if (this.position == 3) {
                layoutRight(false, false);
            }
        }
    }

    /**
     * Same as addNotyView, but for the control handle window.
     */
    public void addControlView() {
        if (this.controlView != null && this.windowManager != null) {
            this.windowManager.addView(this.controlView, this.controlLayoutParams);
            if (this.position == 0) {
                layoutTop(false, false);
            } else if (this.position == 1) {
                layoutLeft(false, false);
            } else if (this.position == 2) {
                layoutBottom(false, false);
            } else if (this.position == 3) {
                layoutRight(false, false);
            }
        }
    }

    /**
     * removeView throws if the window is not currently added.
     */
    public void removeNotyView() {
        this.windowManager.removeView(this.notyView);
    }

    public void removeControlView() {
        this.windowManager.removeView(this.controlView);
    }

    private void onNotyCenterClose() {
        showSystemBars();
    }

    /**
     * Hides the control center and returns the panel window to passing touches through.
     */
    private void hideControlCenter() {
        this.controlCenterView.setVisibility(View.GONE);
        showSystemBars();
    }

    /**
     * Returns the panel window to its resting state after either panel closes.
     */
    private void showSystemBars() {
        // This clears every system UI flag set by hideSystemBars.
        this.mainView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        this.mainView.requestLayout();
        // Touches then pass through the main overlay to the apps below. LAYOUT_NO_LIMITS is
        // dropped.
        this.mainLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        this.windowManager.updateViewLayout(this.mainView, this.mainLayoutParams);
    }

    /**
     * Called from onTouchMove on each move event past 50 px, so it reapplies the same flags
     * repeatedly.
     */
    private void hideSystemBars() {
        // Status and navigation bars hide while a panel covers the screen.
        this.mainView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        this.mainView.requestLayout();
        // NOT_TOUCHABLE is left out, so while a panel is being pulled the full-screen overlay
        // takes touches.
        this.mainLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        this.windowManager.updateViewLayout(this.mainView, this.mainLayoutParams);
    }

    /**
     * Lays out both handles for the current edge with default offsets, discarding the current and
     * saved ones.
     */
    private void refreshLayout() {
        if (this.position == 0) {
            layoutTop(false, true);
        } else if (this.position == 1) {
            layoutLeft(false, true);
        } else if (this.position == 2) {
            layoutBottom(false, true);
        } else if (this.position == 3) {
            layoutRight(false, true);
        }
    }

    /**
     * Ends in the same call as refreshLayout, because applyPosition(false) also lays out with
     * useDefaults true.
     */
    private void refreshPosition() {
        applyPosition(false);
    }

    /**
     * Opens the control center once alphaProgress reaches 1.2, but only if it is not already open.
     * Below 1.2 it clears controlOpened so a later crossing opens it again.
     */
    private void checkOpenState() {
        if (this.alphaProgress >= 1.2f && !this.controlOpened) {
            this.controlOpened = true;
            this.controlCenterView.showAll();
            this.touchEnabled = false;
            animateControlOpen();
        } else if (this.alphaProgress < 1.2f) {
            this.controlOpened = false;
        }
        if (this.alphaProgress > 0.1f) {
        }
    }

    /**
     * This is guarded on mediaProjection, so it may only run after startProjection has created
     * captureDisplay.
     */
    private void releaseDisplay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && this.mediaProjection != null) {
            this.captureDisplay.release();
            this.mediaProjection.stop();
            this.mediaProjection = null;
        }
    }

    /**
     * Starts a one-shot capture for the control center background. It relies on handleAction
     * having set projectionManager and recordHandler in the same branch that stored resultIntent.
     * The frame reader gets the record handler and the full size including the navigation bar, and
     * it is given this service.
     */
    private void startProjection() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && this.resultIntent != null) {
            if (this.mediaProjection == null) {
                this.mediaProjection = this.projectionManager.getMediaProjection(this.resultCode, this.resultIntent);
            }
            this.frameReader = new ScreenFrameReader(this, this.recordHandler, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels + IconUtils.getNavigationBarHeight(this));
            // Releases the capture display when this projection stops, whether through
            // releaseDisplay or from outside.
            MediaProjection.Callback captureCallback = new MediaProjection.Callback() {
                @Override // android.media.projection.MediaProjection.Callback
                public void onStop() {
                    NotyControlCenterService.this.captureDisplay.release();
                }
            };
            // The display renders into the frame reader's surface at its scaled size, and
            // callbacks run on the record thread.
            this.captureDisplay = this.mediaProjection.createVirtualDisplay("andshooter", this.frameReader.getScaledWidth(), this.frameReader.getScaledHeight(), getResources().getDisplayMetrics().densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, this.frameReader.getSurface(), null, this.recordHandler);
            this.mediaProjection.registerCallback(captureCallback, this.recordHandler);
        }
    }

    /**
     * The notification button sends a start command with extra_action 114, which handleAction
     * routes to stopRecording. With request code 0 and no flags, an earlier matching PendingIntent
     * is reused.
     */
    private PendingIntent createStopIntent() {
        Intent intent = new Intent(this, NotyControlCenterService.class);
        intent.putExtra("extra_action", 114);
        return PendingIntent.getService(this, 0, intent, 0);
    }

    /**
     * Posts the recording notification under notificationId with a custom layout whose button
     * stops the recording. stopRecording cancels it by the same id.
     */
    private void showRecordingNotification() {
        RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.view_notification_record);
        remoteViews.setOnClickPendingIntent(R.id.notification_view_record_button, createStopIntent());
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = createChannel(App.getAppContext());
            builder = new NotificationCompat.Builder(App.getAppContext(), channelId);
        } else {
            builder = new NotificationCompat.Builder(App.getAppContext());
        }
        builder.setAutoCancel(true);
        // PRIORITY_MIN set here is replaced by PRIORITY_HIGH on the next line.
        builder.setSmallIcon(R.drawable.ic_action_stop_notification).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_stop_notification)).setContentTitle("Noification is created").setPriority(NotificationCompat.PRIORITY_MIN);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        Notification mNotification = builder.build();
        mNotification.contentView = remoteViews;
        mNotification.defaults |= Notification.DEFAULT_LIGHTS;
        mNotification.defaults |= Notification.DEFAULT_SOUND;
        // Assigning replaces whatever flags build() set, so the notification stays until
        // cancelled by id.
        mNotification.flags = Notification.FLAG_NO_CLEAR;
        mNotification.when = System.currentTimeMillis();
        this.notificationManager.notify(notificationId, mNotification);
    }

    /**
     * Returns null without a projection. The display mirrors into recorder.getSurface(), so
     * prepareRecorder must have run first.
     */
    private VirtualDisplay createRecordDisplay() {
        // The size comes from the display metrics read when the object was constructed, not at
        // record time.
        return this.mediaProjection != null ? this.mediaProjection.createVirtualDisplay("VideoMessageActivity", this.recordWidth, this.recordHeight, this.recordDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, this.recorder.getSurface(), null, null) : null;
    }

    /**
     * Applies one frame per pull. The first call after frameSent was cleared posts decoding and
     * display to the UI thread through the panel view. Every call, including later ones, ends the
     * capture through releaseDisplay. The frame array is captured by reference, so it must not
     * change before the posted task runs.
     */
    public void onFrame(final byte[] frame) {
        if (!this.frameSent) {
            this.frameSent = true;
            this.controlCenterView.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(frame, 0, frame.length);
                    NotyControlCenterService.this.controlCenterView.setRealTimeBackground(bitmap);
                }
            });
        }
        releaseDisplay();
    }

    /**
     * Accessibility events are ignored; nothing in this service reacts to them.
     */
    @Override // android.accessibilityservice.AccessibilityService
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    /**
     * Keeps the orientation that gates pulls on the handles.
     */
    @Override // android.app.Service, android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.orientation = newConfig.orientation;
    }

    /**
     * Order matters here. prefs must exist before touchSize and position are read, windowManager
     * and the inflated views before initViews, and screenHeight before initNotyParams. Windows are
     * not added here; onServiceConnected adds them.
     */
    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        instance = this;
        this.postHandler = new Handler();
        this.delayHandler = new Handler();
        this.prefs = new PreferenceStore(this);
        this.settingsReceiver = new SettingsReceiver();
        this.receiverFilter = new IntentFilter("broadcast_change_setting_touch_notification_clone");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later the receiver is registered as not exported, so only
            // broadcasts from this app reach it.
            registerReceiver(this.settingsReceiver, this.receiverFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.settingsReceiver, this.receiverFilter);
        }
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.statusBarHeight = IconUtils.getStatusBarHeight(this);
        this.screenHeight = getResources().getDisplayMetrics().heightPixels + IconUtils.getNavigationBarHeight(this);
        // Handle thickness, for example 72 × 2 / 3 = 48 with integer division.
        this.shortSide = (this.statusBarHeight * 2) / 3;
        // A saved width wins; otherwise half the screen width, for example 540 on a 1080 px
        // screen.
        this.touchSize = this.prefs.getInt("width_touch_notification_clone", this.screenWidth / 2);
        this.windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        this.layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (this.layoutInflater != null) {
            this.mainView = this.layoutInflater.inflate(R.layout.control_center_view, null);
            this.controlView = this.layoutInflater.inflate(R.layout.layout_touch_control, null);
            this.notyView = this.layoutInflater.inflate(R.layout.layout_touch_control, null);
        }
        this.position = this.prefs.getInt("position_touch_notification_clone", 0);
        this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        prepareStorage();
        initNotyParams();
        initControlParams();
        initViews();
        AppSuggestManager.getInstance().scheduleRefresh(this);
    }

    @Override // android.app.Service
    public void onDestroy() {
        instance = null;
        // The capture grant's thread and any projection end with the service.
        if (this.recordThread != null) {
            this.recordThread.quit();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && this.mediaProjection != null) {
            this.mediaProjection.stop();
        }
        this.controlCenterView.onPause();
        this.notyCenterView.release();
        // The panel's status row (control_center_view) registered its receivers on this service.
        ((StatusBarView) this.mainView.findViewById(R.id.noty_center_status_bar)).release();
        if (this.settingsReceiver != null) {
            unregisterReceiver(this.settingsReceiver);
        }
        this.windowManager.removeView(this.mainView);
        // Removal follows onServiceConnected, which added each handle only while its enable flag
        // was true.
        if (this.prefs.getBoolean("enable_noty_notification_clone", true)) {
            this.windowManager.removeView(this.notyView);
        }
        if (this.prefs.getBoolean("enable_control_notification_clone", true)) {
            this.windowManager.removeView(this.controlView);
        }
    }

    @Override // android.accessibilityservice.AccessibilityService
    public void onInterrupt() {
    }

    /**
     * Adds the handle windows and the panel window, each only when its view and windowManager
     * exist. Colors are loaded before applyPosition(true) so the restored layout tints both
     * handles with the saved colors and puts them at their saved offsets.
     */
    @Override // android.accessibilityservice.AccessibilityService
    protected void onServiceConnected() {
        super.onServiceConnected();
        if (this.prefs.getBoolean("enable_noty_notification_clone", true) && this.notyView != null && this.windowManager != null) {
            this.windowManager.addView(this.notyView, this.notyLayoutParams);
        }
        if (this.prefs.getBoolean("enable_control_notification_clone", true) && this.controlView != null && this.windowManager != null) {
            this.windowManager.addView(this.controlView, this.controlLayoutParams);
        }
        if (this.mainView != null && this.windowManager != null) {
            this.windowManager.addView(this.mainView, this.mainLayoutParams);
        }
        this.controlColor = this.prefs.getInt("color_with_alpha_control_selected_notification_clone", 0);
        this.notyColor = this.prefs.getInt("color_with_alpha_noty_selected_notification_clone", 0);
        applyPosition(true);
    }

    /**
     * A null intent skips handling, which can happen when the system restarts the service.
     */
    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handleAction(intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
