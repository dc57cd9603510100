package zenratro.permission;

/**
 * Every registered worker whose request code matches gets each result; PermissonManager only logs
 * the returned value and keeps delivering to the other workers.
 */
public interface OnRequestPermissionsResultListener {
	/**
     * Callback for the result from requesting permissions.
     *
     * @param requestCodeReturn The request code of the request.
     * @param permissions The requested permissions.
     * @param grantResults The grant results for the corresponding permissions
     *     which is either {@link android.content.pm.PackageManager#PERMISSION_GRANTED}
     *     or {@link android.content.pm.PackageManager#PERMISSION_DENIED}.
     * @return return true to consume the result.
     *
     * @see android.content.pm.PackageManager#PERMISSION_GRANTED
     * @see android.content.pm.PackageManager#PERMISSION_DENIED
     */
	public boolean onRequestPermissionsResult(int requestCodeReturn, String permissions[],
            int[] grantResults);
	
}
