/*
 * Serializes the runtime permission information that PermissionWorker returns for the given
 * permissions into a JSON string for debugging.
 */
package zenratro.permission.debug;

import zenratro.permission.PermissionWorker;
import zenratro.utils.Object2Json;

/**
 * @Description 开发调试用, 返回运行时权限信息的 json字符串
 */
public class PermissionDevUtils {
	public static final String getRuntimePermissions(String[] permissions) {
		return Object2Json.toJson(PermissionWorker.getRuntimePermissions(permissions));
	}
	
}
