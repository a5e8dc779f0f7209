/*
 * Reacts to orientation sensor events by reading the display rotation and calling
 * AppActivity.getDeviceDir only when that rotation differs from the last one seen, so tilting
 * within one rotation makes no call.
 */
package cn.jalrania.war;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.WindowManager;

/**
 * Tells the script the display's direction whenever the rotation changes.
 */
public class AlbumOrientationEventListener extends OrientationEventListener {
    private final Context mContext;
    /**
     * Starts at -1, which matches none of the display rotation values 0 to 3, so the first sensor
     * event always triggers a call.
     */
    private int mLastRotation = -1;

    public AlbumOrientationEventListener(Context context, int rate) {
        super(context, rate);
        mContext = context;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        if (rotation != mLastRotation) {
            mLastRotation = rotation;
            AppActivity.getDeviceDir();
        }
    }
}
