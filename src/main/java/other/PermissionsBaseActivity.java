/*
 * Runs a callback once runtime permissions are held. Each request stores an allow runnable and an
 * optional deny runnable under its request code. If the permissions are already granted, or the
 * device runs below Android 6.0 (M), the allow runnable runs at once. Otherwise the system
 * permission dialog is shown, and onRequestPermissionsResult later looks up the runnables stored
 * under the same code.
 */
package other;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

import swipeBack.SwipeBackActivity;

/**
 * 运行时权限基类
 */
public class PermissionsBaseActivity extends SwipeBackActivity {
	/**
	 * Entries are keyed by request code and stay after they run; a later request with the same
	 * code replaces them.
	 */
	public Map<Integer, Runnable> allowablePermissionRunnables = new HashMap<>();
	public Map<Integer, Runnable> disallowablePermissionRunnables = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * runnableAllowable must not be null; the deny runnable may be.
	 */
	protected void requestPermission(int requestCode, String permissionName, Runnable runnableAllowable, Runnable runnableDisallowable) {

		if (runnableAllowable == null){
			throw new IllegalArgumentException("allowableRunnable == null");
		}
		allowablePermissionRunnables.put(requestCode, runnableAllowable);

		if (runnableDisallowable != null){
			disallowablePermissionRunnables.put(requestCode, runnableDisallowable);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int permission = ContextCompat.checkSelfPermission(getApplicationContext(),permissionName);

			if (permission != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(PermissionsBaseActivity.this,new String[]{permissionName}, requestCode);
			}else {

				runnableAllowable.run();
			}
		}else {
			//版本过低，不需要考虑运行时权限
			runnableAllowable.run();
		}
	}


	protected void requestPermissions(int requestCode, String permissionsName[], Runnable runAllowabl, Runnable runDisallowabl) {

		if (runAllowabl == null){
			throw new IllegalArgumentException("allowableRunnable == null");
		}
		allowablePermissionRunnables.put(requestCode, runAllowabl);

		if (runDisallowabl != null){
			disallowablePermissionRunnables.put(requestCode, runDisallowabl);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			boolean isHad = true;
			for (String permission:permissionsName) {
				// Once one permission is found missing, isHad stays false and the rest are not
				// checked. For example, with three permissions where the second is denied, the
				// third is never queried.
				isHad = !isHad ?isHad:ContextCompat.checkSelfPermission(getApplicationContext(),permission)==PackageManager.PERMISSION_GRANTED;
			}
			if (!isHad) {
				// The whole array is requested, including permissions that are already granted.
				ActivityCompat.requestPermissions(PermissionsBaseActivity.this,permissionsName, requestCode);
			}else {

				runAllowabl.run();
			}
		}else {
			//版本过低，不需要考虑运行时权限
			runAllowabl.run();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only grantResults[0] is read, so with several permissions the outcome follows the first
		// alone. An empty result array takes the deny branch.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Runnable allowable = allowablePermissionRunnables.get(requestCode);
            if (allowable != null) {
                allowable.run();
            }
		}else {
            // 拒绝回调可以为空
            Runnable disallowable = disallowablePermissionRunnables.get(requestCode);
            if (disallowable != null) {
                disallowable.run();
            }
		}
	}

}
