/*
 * Touch events drive a small state machine: a press starts MediaRecorder writing to a new file,
 * moves only flip the cancel state, and a release or system cancel ends the recording. The
 * recorder, target file, start time and the two flags are shared between these steps, and
 * stopRecording does nothing unless startRecording has set isRecording.
 * setAudioFinishRecorderListener should be called before the first press, because with no hint
 * view, animation view or listener set, those updates and the result are skipped without any
 * error.
 */
package com.ixbelia.gazhi.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.utils.Constants;

import java.io.File;

/**
 * Hold to record a voice comment with MediaRecorder; release to finish, slide up and release to
 * cancel. A finished recording is reported with its length in seconds, its file path and its file
 * name to the listener the caller sets; the hint text and the animation view follow the state.
 */
public class AudioRecordButton extends Button {

    /** A recording shorter than this (seconds) is dropped. */
    private static final float MIN_SECONDS = 1f;
    /** Sliding up more than this (px) above the button cancels. */
    private static final int DISTANCE_Y_CANCEL = 50;

    private AudioFinishRecorderListener mListener;
    private TextView hintView;
    private ImageView animView;
    private MediaRecorder mRecorder;
    private File mFile;
    private long startTime;
    /**
     * True only between a successful start and the next stop, so a repeated release, cancel or
     * detach does not stop the recorder twice.
     */
    private boolean isRecording;
    /**
     * Current slide state; a release takes it as the cancel flag.
     */
    private boolean wantCancel;

    public AudioRecordButton(Context context) {
        super(context);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener, TextView hint, ImageView anim) {
        mListener = listener;
        hintView = hint;
        animView = anim;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isRecording) {
                    // getY is relative to the button's top, so a finger more than 50 px above the
                    // button counts as cancel, for example y = -60.
                    boolean cancel = event.getY() < -DISTANCE_Y_CANCEL;
                    // The texts change only when the state flips, not on every move event.
                    if (cancel != wantCancel) {
                        wantCancel = cancel;
                        setHint(cancel ? "松开手指，取消发送" : "正在录音，上滑取消");
                        setText(cancel ? "松开 取消" : "松开 结束");
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                stopRecording(wantCancel);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopRecording(true);
                break;
        }
        // Returning true keeps the rest of the gesture coming to this button even when super would
        // not claim it.
        super.onTouchEvent(event);
        return true;
    }

    private void startRecording() {
        Context context = getContext();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (context instanceof Activity) {
                // Request code 0; nothing here reacts to the answer, so the user has to press
                // again once permission is granted.
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            }
            setHint("请允许录音权限");
            // isRecording stays false, so the release that ends this press does nothing.
            return;
        }
        File dir = new File(Constants.SDPath_cache_audios);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            // Falls back to the app cache directory when the audio directory can neither be found
            // nor created.
            dir = context.getCacheDir();
        }
        mFile = new File(dir, "voice_" + System.currentTimeMillis() + ".m4a");
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
            // mFile is set before the try, so the partial file can always be deleted here.
            mFile.delete();
            setHint("录音失败，请重试");
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        isRecording = true;
        wantCancel = false;
        setText("松开 结束");
        setHint("正在录音，上滑取消");
        startAnim();
    }

    private void stopRecording(boolean cancel) {
        if (!isRecording) {
            return;
        }
        isRecording = false;
        // Measured from the successful start to the release, so a permission prompt or failed
        // start takes no time from the recording.
        float seconds = (SystemClock.elapsedRealtime() - startTime) / 1000f;
        boolean ok = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded.
            ok = false;
        }
        releaseRecorder();
        stopAnim();
        setText("按住 说话");
        // Too short, cancelled, or stop failed: the file is dropped. For example, a 0.6 s press
        // that is not cancelled gives "录音时间太短", while a cancelled one restores R.string.normal.
        if (cancel || !ok || seconds < MIN_SECONDS) {
            mFile.delete();
            if (hintView != null) {
                if (!cancel && seconds < MIN_SECONDS) {
                    hintView.setText("录音时间太短");
                } else {
                    hintView.setText(R.string.normal);
                }
            }
            return;
        }
        if (mListener != null) {
            mListener.onFinished(seconds, mFile.getAbsolutePath(), mFile.getName());
        }
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void setHint(String text) {
        if (hintView != null) {
            hintView.setText(text);
        }
    }

    private void startAnim() {
        if (animView != null) {
            Drawable d = animView.getBackground();
            if (d instanceof AnimationDrawable) {
                ((AnimationDrawable) d).start();
            }
        }
    }

    private void stopAnim() {
        if (animView != null) {
            Drawable d = animView.getBackground();
            if (d instanceof AnimationDrawable) {
                ((AnimationDrawable) d).selectDrawable(0);
                ((AnimationDrawable) d).stop();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A recording still running when the view leaves the window is stopped, its recorder
        // released and its file deleted.
        stopRecording(true);
    }

    public interface AudioFinishRecorderListener {
        void onFinished(float seconds, String filePath, String fileName);
    }
}
