package jp.co.dorsazo.KEW6315;

import android.app.Activity;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

/**
 * Both checks request the permission whenever it is not granted, with request code 0. The user's
 * answer arrives later through the activity's permission result callback, so the returned value
 * never reflects that answer.
 */
public class CheckPermission {

	// パーミッション結果
	public enum PermissionResult {
		/**
		 * GRANTED comes back only when the check passes. DENIED and APP_OP both mean a request has
		 * just been issued.
		 */
		GRANTED,	// パーミッション許可
		DENIED, 	// パーミッション禁止
		APP_OP		// AppOpsManagerによるパーミッション禁止
	};

	/**
	 * 指定したパーミッションの許可状態を確認する
	 * @param activity	アクティビティコンテキスト
	 * @param promission	パーミッション名
	 * @return パーミッションの許可状態
	 */
	public static PermissionResult isPermission(Activity activity, String promission){

		// 構文リターン変数
		PermissionResult ret_promission = null;

		// パーミッション確認
		if (PermissionChecker.checkSelfPermission(activity, promission) != PermissionChecker.PERMISSION_GRANTED) {
			// 許可されていない

			// 以前に許可拒否したかを確認
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity, promission)) {
				// 以前に許可拒否した (このメソッドはユーザーが以前に許可拒否をした場合はtrueが返る)

				// パーミッションの許可をユーザーに求める
				ActivityCompat.requestPermissions(activity, new String[]{ promission }, 0);

				// リターン値をセット
				ret_promission = PermissionResult.DENIED;

			}else {
				// 以前に許可拒否していない または「今後は確認しない」がチェックされた (このメソッドは許可拒否したことがない場合はfalseが返る)

				// パーミッションの許可をユーザーに求める
				ActivityCompat.requestPermissions(activity, new String[]{ promission }, 0);

				// リターン値をセット
				ret_promission = PermissionResult.APP_OP;

			}// if

		} else {
			// 許可されている

			// リターン値をセット
			ret_promission = PermissionResult.GRANTED;

		}// if

		// 構文抜け
		return ret_promission;

	}// isPermission


	/**
	 * ファイル読み書きアクセス権限の許可状態を確認する
	 * @param activity	アクティビティコンテキスト
	 * @return パーミッションの許可状態
	 */
	public static PermissionResult isFileAccess(Activity activity){

		// 指定したパーミッションの許可状態の確認
		// 構文リターン変数
		PermissionResult promission = isPermission(activity, "android.permission.READ_EXTERNAL_STORAGE");
		// WRITE is checked, and requested, only once READ is granted, so the result is the first
		// permission that is not granted.
		switch( promission ) {
			case GRANTED:

				promission = isPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
				switch( promission ) {
					case GRANTED:
						break;
					case DENIED:
						break;
					case APP_OP:
						break;

				}//switch

				break;
			case DENIED:
				break;
			case APP_OP:
				break;

		}//switch

		// 構文抜け
		return promission;

	}// isFileAccess

}// CheckPermission
