/*
 * Reacts to broadcasts carrying a Command and a comma-separated Parameter, updating the shared
 * HomeActivity state for the car whose sn matches the first field. R1 messages refresh the network
 * and GPS indicators and pass a status code to applyStatus. R2 messages report each step of a
 * remote command: for most codes a bare code means the command was received, a trailing 0 that it
 * succeeded and a trailing 1 that it failed. Most R2 branches dismiss the activity's
 * progressDialog and cancel its commandTimer, so the timeout task a command listener scheduled
 * does not fire afterwards; some also play a sound, change commandState or schedule a follow-up
 * task.
 */
package www.app.rbclw.aclw.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;

import com.yw.ruibin.aclw.R;

import java.util.Timer;

/**
 * 
 * 推送接收器，接收服务器推送的状态数据和命令返回数据
 *
 */

class CommandReceiver extends BroadcastReceiver {
	
	/**
	 * Owning screen; every branch reads and writes its fields directly, and the reset tasks reach
	 * its handler through this reference.
	 */
	final HomeActivity activity;
	
	CommandReceiver(HomeActivity activity){
		this.activity = activity;
	}

	/**
	 * Dispatches on the Command extra; a message for another car, or a Command other than R1 or
	 * R2, changes no state.
	 */
	@Override
	public void onReceive(Context context, Intent intent){
	
		// Logs both extras before the action check, so messages for any action appear in the log.
		Log.e("print", "---rReceiver--"+intent.getStringExtra("Command")+"-----"+intent.getStringExtra("Parameter"));
		
		// Only this action is handled; anything else falls through with nothing done besides the
		// log line above.
		if(intent.getAction().equals("com.fw.gps.jjdz.aclw.Recevice")){
			
			Log.i(intent.getStringExtra("Command"), intent.getStringExtra("Parameter"));
			
			if(intent.getStringExtra("Command").equals("R1")){
				
				// Example: a Parameter of the activity's sn followed by ",1,5" yields three
				// fields, marks the car online and calls applyStatus(5, splits). At least two
				// fields are needed, since splits[1] is read without a length check.
				String[] splits = intent.getStringExtra("Parameter").split(",");
				
				//判断数据包中是否有该车的数据
				if(splits[0].equals(activity.sn)){
					
					//车辆在线
					if(splits[1].equals("1")){					
						
						// Any second field other than exactly "1" takes the offline branch, so the
						// network and GPS indicators always switch together.
						activity.deviceOnline = true;
						
						activity.netOnlineView.setText(R.string.net_online);
						activity.netLightView.setImageResource(R.mipmap.ic_green_nav_normal);
						activity.gpsOnlineView.setText(R.string.GPS_online);
						activity.gpsLightView.setImageResource(R.mipmap.ic_green_nav_normal);
												
					}
					else{ //车辆离线
						
						activity.deviceOnline = false;
						
						activity.netOnlineView.setText(R.string.net_outline);
						activity.netLightView.setImageResource(R.mipmap.ic_red_nav_normal);
						
						activity.gpsOnlineView.setText(R.string.GPS_outline);
						activity.gpsLightView.setImageResource(R.mipmap.ic_red_nav_normal);
										
					}
					
					//显示车辆状态
					if(splits.length > 2 && splits[2].length()>0){
						// Skipped when the third field is missing or empty; a non-numeric value
						// makes parseInt throw NumberFormatException out of onReceive. The full
						// split array is passed along as well.
						activity.applyStatus(Integer.parseInt(splits[2]), splits);
					}				
				}
				

			}
			
			//命令流程返回
			else if(intent.getStringExtra("Command").equals("R2")){
				
				// Same layout as R1: first field the car's sn, second field the reply code matched
				// by the chain below; codes not listed fall through with nothing changed.
				String[] splits = intent.getStringExtra("Parameter").split(",");
				
				if(splits[0].equals(activity.sn)){
					
					//设备离线
					if(splits[1].equals("CLOSE")){
						
						activity.showToast(activity.getResources().getString(R.string.dev_disconnect));
						activity.deviceOnline = false;						
						// CLOSE and FAILED leave commandTimer running, so a pending timeout task
						// such as UnlockTimeoutTask still fires later, finds progressDialog
						// already null and only clears commandTimer.
						if(activity.progressDialog != null){
							activity.progressDialog.dismiss();
							activity.progressDialog = null;
						}
					}
					
					//指令发送失败
					else if(splits[1].equals("FAILED")){
						
						activity.showToast(activity.getResources().getString(R.string.command_failed));
						if(activity.progressDialog != null){
							activity.progressDialog.dismiss();
							activity.progressDialog = null;
						}				
					}
					
					//关锁指令收到
					else if(splits[1].equals("GS")){
						
						// GS means the lock command was received: commandState returns to 0 and
						// the pending timeout is cancelled, and the spinner closes now rather than
						// waiting for GS0.
						activity.commandState = 0;
						activity.showToast(activity.getResources().getString(R.string.lock_command_succ));
						if(activity.commandTimer != null){
							activity.commandTimer.cancel();
							activity.commandTimer.purge();					
						}
						if(activity.progressDialog != null){
							activity.progressDialog.dismiss();
							activity.progressDialog = null;
						}

						// The lock sound plays on both GS and GS0, so a command that is received
						// and then succeeds plays it twice.
						activity.player = MediaPlayer.create(activity, R.raw.guansuo);
						activity.player.start();
					}
					
					//关锁成功
					else if(splits[1].equals("GS0")){
						
						// commandState returns to 0 here and on GS, whereas GS1 leaves it as it
						// was.
						activity.commandState = 0;
						activity.showLockedState();
						
						activity.player = MediaPlayer.create(activity, R.raw.guansuo);
						activity.player.start();
						activity.showToast(activity.getResources().getString(R.string.lock_succ));
						
						// Runs after showLockedState; null is passed in place of the split fields
						// that the R1 path supplies.
						activity.applyStatus(6, null);
						
						if(activity.progressDialog != null){
							activity.progressDialog.dismiss();
							activity.progressDialog = null;
						}	

						if(activity.commandTimer != null){
							activity.commandTimer.cancel();
							activity.commandTimer.purge();					
						}
					}
					
					//关锁失败
					else if(splits[1].equals("GS1")){
						
						activity.showToast(activity.getResources().getString(R.string.lock_failed));
						if(activity.progressDialog != null){
							activity.progressDialog.dismiss();
							activity.progressDialog = null;
						}
						if(activity.commandTimer != null){
							activity.commandTimer.cancel();
							activity.commandTimer.purge();					
						}
					}
					
					//开锁指令收到
					else if(splits[1].equals("KS")){
						
						activity.commandState = 0;
						activity.showToast(activity.getResources().getString(R.string.unlock_command_succ));
						if(activity.commandTimer != null){
							activity.commandTimer.cancel();
							activity.commandTimer.purge();							
						}	
						if(activity.progressDialog != null){
							activity.progressDialog.dismiss();
							activity.progressDialog = null;
						}

						// KS and KS0 both play the unlock sound, the same one the trunk reply
						// uses.
						activity.player = MediaPlayer.create(activity, R.raw.kaisuo);
						activity.player.start();
					}
					
					//开锁成功
					else if(splits[1].equals("KS0")){
						
						activity.commandState = 0;
						activity.showUnlockedState();
						
						activity.player = MediaPlayer.create(activity, R.raw.kaisuo);
						activity.player.start();
						activity.showToast(activity.getResources().getString(R.string.unlock_succ));
						
						// Same order as GS0, but with showUnlockedState and status code 7.
						activity.applyStatus(7, null);
						
						if(activity.progressDialog != null){
							activity.progressDialog.dismiss();
							activity.progressDialog = null;
						}	
						if(activity.commandTimer != null){
							activity.commandTimer.cancel();
							activity.commandTimer.purge();					
						}
					}
					
					//开锁失败
					else if(splits[1].equals("KS1")){
						
						activity.showToast(activity.getResources().getString(R.string.unlock_failed));
						if(activity.progressDialog != null){
							activity.progressDialog.dismiss();
							activity.progressDialog = null;
						}
						if(activity.commandTimer != null){
							activity.commandTimer.cancel();
							activity.commandTimer.purge();					
						}
					}
					
					//开启后备箱指令收到
					else if(splits[1].equals("TR") || splits[1].equals("TR0")){
						
						// TR and TR0 share this branch, so either reply shows the success toast;
						// trunk and find-car replies never touch commandState.
						activity.showToast(activity.getResources().getString(R.string.open_trunk_succ));
						if(activity.progressDialog != null){
							activity.progressDialog.dismiss();
							activity.progressDialog = null;
						}
						if(activity.commandTimer != null){
							activity.commandTimer.cancel();
							activity.commandTimer.purge();					
						}

						activity.player = MediaPlayer.create(activity, R.raw.kaisuo);
						activity.player.start();
						
						//2s后向主线程发送消息
						Timer resetTimer = new Timer();
						// The local resetTimer is not stored or cancelled, so empty message 0
						// reaches activity.handler 2000 ms later even if another command starts
						// meanwhile; each such reply creates its own Timer thread.
						resetTimer.schedule(new OpenTrunkResetTask(this), 2000);
					}
					
					//开启后备箱失败
					else if(splits[1].equals("TR1")){
						
						activity.showToast(activity.getResources().getString(R.string.open_trunk_failed));
						if(activity.progressDialog != null){
							activity.progressDialog.dismiss();
							activity.progressDialog = null;
						}
						if(activity.commandTimer != null){
							activity.commandTimer.cancel();
							activity.commandTimer.purge();					
						}
					}
					
					//寻车指令收到
					else if(splits[1].equals("XC") || splits[1].equals("XC0")){
						
						activity.player = MediaPlayer.create(activity, R.raw.xunche);
						activity.player.start();
						activity.showToast(activity.getResources().getString(R.string.look_car_succ));
						if(activity.progressDialog != null){
							activity.progressDialog.dismiss();
							activity.progressDialog = null;
						}
						if(activity.commandTimer != null){
							activity.commandTimer.cancel();
							activity.commandTimer.purge();					
						}
	
						//2s后向主线程发送消息
						Timer resetTimer = new Timer();
						// Same 2000 ms follow-up as the trunk branch, through LookCarResetTask,
						// which also sends empty message 0.
						resetTimer.schedule(new LookCarResetTask(this), 2000);
					}
					
					//寻车失败
					else if(splits[1].equals("XC1")){
						
						activity.showToast(activity.getResources().getString(R.string.look_car_failed));
						if(activity.progressDialog != null){
							activity.progressDialog.dismiss();
							activity.progressDialog = null;
						}
						if(activity.commandTimer != null){
							activity.commandTimer.cancel();
							activity.commandTimer.purge();					
						}
					}
					
					//静音指令收到
					else if(splits[1].equals("MS")){
						
						activity.commandState = 0;
						activity.showToast(activity.getResources().getString(R.string.mute_command_succ));
						// Unlike the other branches, MS keeps the spinner: it swaps the old
						// timeout for a new 100 ms Timer whose MuteDismissTask dismisses the
						// dialog and clears commandTimer.
						if(activity.commandTimer != null){
							activity.commandTimer.cancel();
							activity.commandTimer.purge();					
						}
						
						//100ms后自动取消dialog
						activity.commandTimer = new Timer();
						activity.commandTimer.schedule(new MuteDismissTask(this), 100);
						
						//更新进度条提示
						if(activity.progressDialog != null){
							// The new message is visible only for about 100 ms before
							// MuteDismissTask fires; with no dialog showing, only the timer runs.
							activity.progressDialog.setMessage(activity.getResources().getString(R.string.mute_ing));
						}
					}
					
					//静音成功
					else if(splits[1].equals("MS0")){
						
						// If MuteDismissTask already ran, progressDialog and commandTimer are both
						// null and both checks skip.
						activity.commandState = 0;
						activity.showToast(activity.getResources().getString(R.string.mute_succ));
						if(activity.progressDialog != null){
							activity.progressDialog.dismiss();
							activity.progressDialog = null;
						}
						if(activity.commandTimer != null){
							activity.commandTimer.cancel();
							activity.commandTimer.purge();					
						}	
					}
					
					//静音失败
					else if(splits[1].equals("MS1")){
						
						activity.showToast(activity.getResources().getString(R.string.mute_failed));
						if(activity.progressDialog != null){
							activity.progressDialog.dismiss();
							activity.progressDialog = null;
						}
						if(activity.commandTimer != null){
							activity.commandTimer.cancel();
							activity.commandTimer.purge();					
						}
					}
					
					//启动指令收到
					else if(splits[1].equals("QD")){
						
						// QD only acknowledges the start command; commandState and the start
						// button change later, on QD5, QD0 or QD1.
						activity.showToast(activity.getResources().getString(R.string.start_command_succ));
						if(activity.commandTimer != null){
							activity.commandTimer.cancel();
							activity.commandTimer.purge();
						}
						if(activity.progressDialog != null){
							activity.progressDialog.dismiss();
							activity.progressDialog = null;
						}

						//播放音乐
						activity.player = MediaPlayer.create(activity, R.raw.qidong);
						activity.player.start();
					}
					
					//预启动
					else if(splits[1].equals("QD5")){

						// QD5 opens a fresh non-cancellable spinner without scheduling any
						// timeout, so it stays up until a later reply such as QD0 or QD1 dismisses
						// it.
						activity.showToast(activity.getResources().getString(R.string.pre_start));
						
						//显示进度条
						activity.progressDialog = new ProgressDialog(activity);
						activity.progressDialog.setMessage(activity.getResources().getString(R.string.pre_start_ing));
						activity.progressDialog.setCancelable(false);
						activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						activity.progressDialog.show();
						// commandState 1 marks the pre-start phase; QD0 moves it to 2 and QD1 back
						// to 0.
						activity.commandState = 1;
					}
					
					//启动成功
					else if(splits[1].equals("QD0")){
				
						activity.showToast(activity.getResources().getString(R.string.start_succ));
						// commandState 2 is paired with setStartButtonImage(1); XH0 and QD1 undo
						// both by setting 0 and image 0.
						activity.commandState = 2;
						activity.setStartButtonImage(1);
						
						if(activity.progressDialog != null){
							activity.progressDialog.dismiss();
							activity.progressDialog = null;
						}
						if(activity.commandTimer != null){
							activity.commandTimer.cancel();
							activity.commandTimer.purge();
						}
					}
					
					//启动失败
					else if(splits[1].equals("QD1")){
						
						activity.showToast(activity.getResources().getString(R.string.start_failed));
						if(activity.progressDialog != null){
							activity.progressDialog.dismiss();
							activity.progressDialog = null;
						}
						if(activity.commandTimer != null){
							activity.commandTimer.cancel();
							activity.commandTimer.purge();
						}

						// Failure resets the start button and commandState, while XH1 leaves them
						// untouched.
						activity.commandState = 0;
						activity.setStartButtonImage(0);
					}
					
					//熄火指令收到
					else if(splits[1].equals("XH")){
						
						activity.showToast(activity.getResources().getString(R.string.stop_command_succ));
						if(activity.commandTimer != null){
							activity.commandTimer.cancel();
							activity.commandTimer.purge();
						}
						if(activity.progressDialog != null){
							activity.progressDialog.dismiss();
							activity.progressDialog = null;
						}
						//播放音乐
						activity.player = MediaPlayer.create(activity, R.raw.xihuo);
						activity.player.start();
					}
					
					//熄火成功
					else if(splits[1].equals("XH0")){
						
						// hideLights runs before commandState and the button are reset; the bare
						// XH reply only plays the stop sound.
						activity.hideLights();
						activity.showToast(activity.getResources().getString(R.string.stop_succ));
						activity.commandState = 0;
						activity.setStartButtonImage(0);
						
						if(activity.progressDialog != null){
							activity.progressDialog.dismiss();
							activity.progressDialog = null;
						}
						if(activity.commandTimer != null){
							activity.commandTimer.cancel();
							activity.commandTimer.purge();
						}					
					}
					
					//熄火失败
					else if(splits[1].equals("XH1")){
						
						activity.showToast(activity.getResources().getString(R.string.stop_failed));
						if(activity.progressDialog != null){
							activity.progressDialog.dismiss();
							activity.progressDialog = null;
						}
						
						// XH1 leaves commandState and the start button as they were, so a failed
						// stop keeps the started state.
						if(activity.commandTimer != null){
							activity.commandTimer.cancel();
							activity.commandTimer.purge();
						}
					}
				}
			}
		}
	}
}
