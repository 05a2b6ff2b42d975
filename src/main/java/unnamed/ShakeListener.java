package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;

public class ShakeListener implements SensorEventListener {

	Context context;
	private Vibrator vibrator;
	private int shakeState;

	public ShakeListener(Context context) {
		this.context = context;
		this.vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
		shakeState = -1;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		Log.i("MainActivity", "onSensorChanged activity is " + context);
		float[] values = event.values;

		float x = values[0];
		float y = values[1];
		float z = values[2];
		// With an accelerometer, readings are in m/s², so 19 is about twice standard gravity
		// (9.81). The first reading over the limit vibrates and posts a launch; the readings after
		// it launch nothing until one falls back under the limit.
		if (Math.abs(x) > 19 || Math.abs(y) > 19 || Math.abs(z) > 19) {
			if (shakeState != 1) {
				shakeState = 1;
				this.vibrator.vibrate(200L);
				Runnable task = new ShakeAdRunnable(this);
				// new Handler() binds to the calling thread's Looper, so this must run on a thread
				// that has one.
				new Handler().post(task);
			}
		} else {
			shakeState = 0;
		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

}
