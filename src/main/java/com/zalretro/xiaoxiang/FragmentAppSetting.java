/*
 * A settings screen for a connected BMS board: onCreateView finds the rows and switches, and
 * initParams fills them from ConfigUtil and the local offset-capacity table. onClick either saves
 * a local setting at once or opens a dialog whose confirm button sends a command entity through
 * the activity's Bluetooth LE service. For the password and charge-time commands the dialog is
 * held open by cancelDismissDialog until mGattUpdateReceiver, registered only between onResume and
 * onPause, gets the board's reply and saves the value. The dialogs and the receiver share
 * newPasswd, chargeTime, curDialogInterface and the command entity objects.
 */
package com.zalretro.xiaoxiang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.zalretro.xiaoxiang.db.MainDbHelper;
import com.zalretro.xiaoxiang.db.OffsetCapacity;
import com.zalretro.xiaoxiang.db.OffsetCapacityDao;
import com.zalretro.xiaoxiang.entity.BLENameCMDEntity;
import com.zalretro.xiaoxiang.entity.BMSBaseInfoCMDEntity;
import com.zalretro.xiaoxiang.entity.BMSCloseFactoryModeCMDEntity;
import com.zalretro.xiaoxiang.entity.BMSCommandEntity;
import com.zalretro.xiaoxiang.entity.BMSFactoryModeCMDEntity;
import com.zalretro.xiaoxiang.entity.BMSPasswdChangeCMDEntity;
import com.zalretro.xiaoxiang.entity.BMSSetChargeTimeCMDEntity;
import com.zalretro.xiaoxiang.util.ConfigUtil;
import com.zalretro.xiaoxiang.util.SingleToast;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentAppSetting extends Fragment implements View.OnClickListener {

	/**
	 * Used as the page name for the MobclickAgent start and end calls in onResume and onPause.
	 */
	private static final String TAG = FragmentAppSetting.class.getName();

	/**
	 * Set in onAttach; the host must be a MainActivity, or the cast throws ClassCastException
	 * there.
	 */
	private MainActivity mActivity;

	private BMSBaseInfoCMDEntity mBaseInfoCMDEntity;
	/**
	 * Created once in onCreateView and reused for every send; the receiver reads its response
	 * status to judge the reply.
	 */
	private BMSPasswdChangeCMDEntity mPasswdChangeCMDEntity;

	private OffsetCapacityDao mOffsetCapacityDao;

	/**
	 * Like mPasswdChangeCMDEntity, one instance serves both the send and the reply check in the
	 * receiver.
	 */
	private BMSSetChargeTimeCMDEntity mSetChargeTimeCMDEntity;

	/**
	 * A new Handler is made on every onStart.
	 */
	private Handler mHandler;

	/**
	 * Its dismiss listener sets the window alpha back to 1.
	 */
	private PopupWindow mPopupWindow;

	private View mFragView;
	private Spinner mMaxSpeedSpinner;
	private Spinner mBoardShowTempSpinner;

	private LinearLayout mItemBmsSoftwareUpdate;
	private LinearLayout mItemMaxSpeed;
	private LinearLayout mItemLockPasswd;
	private LinearLayout mItemAutoUnlock;
	private LinearLayout mItemChargeTime;
	private LinearLayout mItemTempController;
	private LinearLayout mItemBoardShowTemp;
	private LinearLayout mItemGpsOpen;
	private LinearLayout mItemRecordPath;
	private LinearLayout mItemBoardSleep;

	private LinearLayout mItemConfigOffsetCapacity;

	private TextView mBleNameView;
	private TextView mLockPasswdTextView;
	private Switch mAutoUnlockSwitch;
	private TextView mChargeTimeTextView;

	/**
	 * Receives the new name as bytes; no reply for it is subscribed to in
	 * makeGattUpdateIntentFilter.
	 */
	private BLENameCMDEntity mBleNameCmdEntity;

	private Switch mGpsOpenSwitch;
	private Switch mRecordPathSwitch;

	private Switch mBoardSleepSwitch;

	private Switch mCalCapacityOffsetSwitch;
	private TextView mLastOffsetCapacityTxt;
	private TextView mConfigOffsetCapacity;

	/**
	 * One builder serves all dialogs; each onClick case sets the view and both buttons again
	 * before create, replacing the previous dialog's listeners.
	 */
	private AlertDialog.Builder builder;
	/**
	 * The dialog whose button was clicked last; cancelDismissDialog and dismissDialog act on it,
	 * so the receiver closes whichever dialog set it most recently.
	 */
	private DialogInterface curDialogInterface;

	/**
	 * The activity window's attributes, kept so the popup's dismiss listener can restore full
	 * opacity.
	 */
	private WindowManager.LayoutParams lp;
	/**
	 * Stored by the password dialog before sending, and saved by the receiver only when the board
	 * accepts the change.
	 */
	private String newPasswd;
	/**
	 * Loaded before initParams, which displays it; the charge-time dialog overwrites it with the
	 * typed value before sending, so it can differ from the saved value after a rejected reply.
	 */
	private int chargeTime;
	/**
	 * Sent after the charge-time command to close the factory mode opened by factoryModeCMDEntity.
	 */
	private BMSCloseFactoryModeCMDEntity closeFactoryModeCMDEntity;
	private BMSFactoryModeCMDEntity factoryModeCMDEntity;
	private AlertDialog alterDialog;
	/**
	 * Max speed values; the spinner listener and initParams use spinner positions as indexes into
	 * this array, so it must have at least as many entries as the spinner.
	 */
	private int[] speedList;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mFragView = inflater.inflate(R.layout.frag_app_setting, container,
				false);
		// Loaded before initParams, which looks up the saved speed in it.
		speedList = mActivity.getResources().getIntArray(R.array.max_speed_value);
		mOffsetCapacityDao = MainDbHelper.getDaoSession().getOffsetCapacityDao();
		mItemBmsSoftwareUpdate = (LinearLayout) mFragView
				.findViewById(R.id.itemBmsSoftwareUpdate);
		mItemMaxSpeed = (LinearLayout) mFragView.findViewById(R.id.itemMaxSpeed);
		mItemLockPasswd = (LinearLayout) mFragView
				.findViewById(R.id.itemLockPasswd);
		mItemAutoUnlock = (LinearLayout) mFragView
				.findViewById(R.id.itemAutoUnlock);
		mItemChargeTime = (LinearLayout) mFragView
				.findViewById(R.id.itemChargeTime);
		mItemTempController = (LinearLayout) mFragView
				.findViewById(R.id.itemTempController);
		mItemBoardShowTemp = (LinearLayout) mFragView
				.findViewById(R.id.itemBoardShowTemp);

		mBleNameView = (TextView) mFragView.findViewById(R.id.bleName);
		mItemGpsOpen = (LinearLayout) mFragView.findViewById(R.id.itemGpsOpen);

		mItemBoardSleep = (LinearLayout) mFragView
				.findViewById(R.id.itemBoardSleep);

		mMaxSpeedSpinner = (Spinner) mFragView
				.findViewById(R.id.maxSpeedSpinner);

		mCalCapacityOffsetSwitch = (Switch) mFragView
				.findViewById(R.id.isCalCapacityOffset);
		mLastOffsetCapacityTxt = (TextView) mFragView
				.findViewById(R.id.lastOffsetCapacity);

		mConfigOffsetCapacity = (TextView) mFragView
				.findViewById(R.id.configOffsetCapacity);
		mItemConfigOffsetCapacity = (LinearLayout) mFragView
				.findViewById(R.id.itemConfigOffsetCapacity);

		mPasswdChangeCMDEntity = new BMSPasswdChangeCMDEntity();
		mSetChargeTimeCMDEntity = new BMSSetChargeTimeCMDEntity();
		closeFactoryModeCMDEntity = new BMSCloseFactoryModeCMDEntity();
		factoryModeCMDEntity = new BMSFactoryModeCMDEntity();
		mBleNameCmdEntity = new BLENameCMDEntity();

		// The window gets FLAG_DIM_BEHIND with alpha 1, so the screen itself is not faded until
		// something lowers lp.alpha.
		lp = mActivity.getWindow().getAttributes();
		lp.alpha = 1f;
		mActivity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mActivity.getWindow().setAttributes(lp);

		mPopupWindow = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setOutsideTouchable(false);
		// 设置PopupWindow可获得焦点
		mPopupWindow.setFocusable(true);
		// 设置PopupWindow的背景
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				lp.alpha = 1f;
				mActivity.getWindow().setAttributes(lp);
			}
		});
		
		// Built with the activity as context so the dialogs appear over the activity window.
		builder = new AlertDialog.Builder(mActivity);

		mLockPasswdTextView = (TextView) mFragView
				.findViewById(R.id.lockPasswdTxt);

		mAutoUnlockSwitch = (Switch) mFragView
				.findViewById(R.id.autoUnlockSwitch);
		
		mChargeTimeTextView = (TextView) mFragView
				.findViewById(R.id.chargeTimeTxt);

		mBoardShowTempSpinner = (Spinner) mFragView
				.findViewById(R.id.boardShowTempSpinner);

		mGpsOpenSwitch = (Switch) mFragView.findViewById(R.id.gpsOpenSwitch);

		mRecordPathSwitch = (Switch) mFragView
				.findViewById(R.id.recordPathSwitch);

		mBoardSleepSwitch = (Switch) mFragView
				.findViewById(R.id.boardSleepSwitch);

		mAutoUnlockSwitch.setOnClickListener(this);
		mItemBmsSoftwareUpdate.setOnClickListener(this);
		mItemMaxSpeed.setOnClickListener(this);
		mItemLockPasswd.setOnClickListener(this);
		mItemChargeTime.setOnClickListener(this);
		mItemTempController.setOnClickListener(this);
		mItemBoardShowTemp.setOnClickListener(this);
		mGpsOpenSwitch.setOnClickListener(this);
		mRecordPathSwitch.setOnClickListener(this);
		mBoardSleepSwitch.setOnClickListener(this);

		mItemConfigOffsetCapacity.setOnClickListener(this);
		mCalCapacityOffsetSwitch.setOnClickListener(this);
		mBleNameView.setOnClickListener(this);

		// The row shows the name the service reports for the connected device.
		mBleNameView.setText(mActivity.mBluetoothLeService.getmBluetoothDeviceName());

		// Charge time is stored per device address; it must be read here, before initParams
		// formats it.
		chargeTime = ConfigUtil.getChargeTime(mActivity, mActivity.mBmsDeviceEntity.getAddress());

		// One spinner entry per NTC sensor on the board, named with the temp string and a 1-based
		// number; for example, three sensors give "-1", "-2" and "-3" entries, and zero sensors
		// give an empty spinner.
		List<HashMap<String, String>> tempList = new ArrayList<HashMap<String, String>>();
		for(int i = 0; i < mActivity.mBmsDeviceEntity.getNtcNum(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("tempName", mActivity.getString(R.string.temp) + '-' + (i + 1));
			tempList.add(map);
		}
		String[] keys = {"tempName"};
		int[] ids = {R.id.showText};
		SimpleAdapter tempAdapter = new SimpleAdapter(mActivity, tempList, R.layout.simple_listitem, keys, ids);
		mBoardShowTempSpinner.setAdapter(tempAdapter);
		// Runs after both spinners have adapters, since it sets their selections by position.
		initParams();
		mMaxSpeedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Saves the speed value at the selected position, not the position itself; for
				// example, position 1 of {10, 15, 20} saves 15.
				ConfigUtil.setMaxSpeed(mActivity, speedList[mMaxSpeedSpinner.getSelectedItemPosition()]);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		mBoardShowTempSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The selected sensor position is saved per device address, matching the key
				// initParams reads it back with.
				ConfigUtil.setShowTemp(mActivity, mActivity.mBluetoothLeService.getmBluetoothDeviceAddress(), position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		return mFragView;
	}

	@SuppressLint("NewApi")
	@Override
	public void onStart() {
		super.onStart();
		mHandler = new Handler();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		// The receiver hears replies only while the fragment is resumed; a reply that arrives
		// while paused is not seen here, and onPause must unregister it to match this call.
		mActivity.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		mActivity.unregisterReceiver(mGattUpdateReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Switch clicks arrive after the switch has toggled, so isChecked gives the new state in
		// each switch case.
		switch (v.getId()) {
		case R.id.itemLockPasswd:
			final View changePasswdView = mActivity.getLayoutInflater().inflate(R.layout.dialog_passwd_change, null);
			builder.setView(changePasswdView).setPositiveButton(
					R.string.confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The old password must be exactly six digits; for example, "12345"
							// fails the pattern and only the old-password toast appears.
							EditText passwdEditTxt = (EditText) changePasswdView.findViewById(R.id.oldPasswd);
							String passwd = passwdEditTxt.getText()
									.toString().trim();
							curDialogInterface = dialog;
							// Keeps the dialog on screen after this click, so a validation toast
							// leaves the input in place and a sent command waits for the receiver
							// to close it.
							cancelDismissDialog();
							if (!passwd.equals("") && passwd.matches("\\d{6}")) {
								passwdEditTxt = (EditText) changePasswdView.findViewById(R.id.newPasswd);
								newPasswd = passwdEditTxt.getText().toString().trim();
								EditText passwdEditTxt2 = (EditText) changePasswdView
										.findViewById(R.id.confirmPasswd);
								String passwd2 = passwdEditTxt2.getText().toString().trim();
								// The new password must match its confirmation first, then be six
								// digits; only then is the command sent.
								if (!newPasswd.equals(passwd2)) {
									SingleToast.makeText(mActivity,
											mActivity.getString(R.string.twice_passwd_err),
											Toast.LENGTH_SHORT).show();
								} else if (newPasswd.equals("") || !newPasswd.matches("\\d{6}")) {
									SingleToast.makeText(mActivity,
											mActivity.getString(R.string.passwd_type_tip),
											Toast.LENGTH_SHORT).show();
								} else {
									mPasswdChangeCMDEntity.setPasswd(passwd, newPasswd);
									// No local change happens here; the receiver saves newPasswd
									// and closes the dialog when the board's reply arrives.
									mActivity.mBluetoothLeService.send(mPasswdChangeCMDEntity);
								}
							} else {
								SingleToast.makeText(mActivity,
										mActivity.getString(R.string.old_passwd_err),
										Toast.LENGTH_SHORT).show();
							}
						}
					})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									curDialogInterface = dialog;
									// Sets mShowing back to true first, so the dismiss works even
									// if cancelDismissDialog had held the dialog open.
									dismissDialog();
								}
							});
			alterDialog = builder.create();
			alterDialog.show();
			break;
		case R.id.bleName:
			final View setBleNameView = mActivity.getLayoutInflater().inflate(R.layout.subview_textview, null);
			EditText valueEditTxt = (EditText) setBleNameView.findViewById(R.id.value);
			// The dialog starts with the current device name so the user edits rather than retypes
			// it.
			valueEditTxt.setText(mActivity.mBluetoothLeService.getmBluetoothDeviceName());
			builder.setView(setBleNameView).setPositiveButton(
					R.string.confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							EditText bleNameEditTxt = (EditText) setBleNameView.findViewById(R.id.value);
							String blename = bleNameEditTxt.getText().toString().trim();
							curDialogInterface = dialog;
							cancelDismissDialog();
							blename.toCharArray();
							// The name goes out as bytes in the platform default charset, with no
							// length check here.
							mBleNameCmdEntity.setContent(blename.getBytes());
							mActivity.mBluetoothLeService.send(mBleNameCmdEntity);
							// The row and dialog are updated at once without waiting for a reply,
							// unlike the password and charge-time dialogs.
							mBleNameView.setText(blename);
							dismissDialog();
							Toast.makeText(
									mActivity,
									R.string.change_blename_tip,
									Toast.LENGTH_SHORT)
									.show();
						}
					})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									curDialogInterface = dialog;
									dismissDialog();
								}
							});
			alterDialog = builder.create();
			alterDialog.show();
			break;
		case R.id.autoUnlockSwitch:
			ConfigUtil.setAutoUnlock(mActivity, mAutoUnlockSwitch.isChecked());
			break;
		case R.id.itemChargeTime:
			final View setChargeTimeView = mActivity.getLayoutInflater().inflate(R.layout.subview_charge_time, null);
			EditText chargeTimeEditTxt = (EditText) setChargeTimeView.findViewById(R.id.chargeTime);
			// The current value is prefilled; an empty field on confirm is sent as 0.
			chargeTimeEditTxt.setText(Integer.toString(chargeTime));
			builder.setView(setChargeTimeView).setPositiveButton(
					R.string.confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							EditText chargeTimeEditTxt = (EditText) setChargeTimeView.findViewById(R.id.chargeTime);
							String chargeTimeStr = chargeTimeEditTxt.getText().toString().trim();
							curDialogInterface = dialog;
							cancelDismissDialog();
							if (chargeTimeStr.equals("")) {
								chargeTimeStr = "0";
							}
							// The text must parse as an int; for example "90" sends 90, while text
							// that is not a decimal int makes parseInt throw.
							chargeTime = Integer.parseInt(chargeTimeStr);
							// Factory mode, the charge time, then the close that follows a write;
							// the service sends them in this order.
							mActivity.mBluetoothLeService.send(factoryModeCMDEntity);
							// The receiver saves chargeTime for this device and shows it in
							// minutes only when this command's reply reports success.
							mSetChargeTimeCMDEntity.setChargeTime(chargeTime);
							mActivity.mBluetoothLeService.send(mSetChargeTimeCMDEntity);
							closeFactoryModeCMDEntity.setInit();
							mActivity.mBluetoothLeService.send(closeFactoryModeCMDEntity);
						}
					})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									curDialogInterface = dialog;
									dismissDialog();
								}
							});

			alterDialog = builder.create();
			alterDialog.show();
			break;
		case R.id.gpsOpenSwitch:
			ConfigUtil.setOpenGps(mActivity, mGpsOpenSwitch.isChecked() ? 1 : 0);
			break;
		case R.id.recordPathSwitch:
			ConfigUtil.setRecordPath(mActivity, mRecordPathSwitch.isChecked());
			break;
		case R.id.boardSleepSwitch:
			ConfigUtil.setBoardSleep(mActivity, mBoardSleepSwitch.isChecked());
			break;
		case R.id.isCalCapacityOffset:
			// The manual offset row is shown only while automatic calculation is off; initParams
			// applies the same rule at startup.
			if (!mCalCapacityOffsetSwitch.isChecked()) {
				mItemConfigOffsetCapacity.setVisibility(View.VISIBLE);
			} else {
				mItemConfigOffsetCapacity.setVisibility(View.GONE);
			}
			ConfigUtil.setCalCapacityOffset(mActivity, mCalCapacityOffsetSwitch.isChecked());
			break;
		case R.id.itemConfigOffsetCapacity:
			final View configView = mActivity.getLayoutInflater().inflate(R.layout.subview_textview, null);
			TextView titleTxt = (TextView) configView.findViewById(R.id.title);
			TextView unitTxt = (TextView) configView.findViewById(R.id.unit);
			EditText valueEditText = (EditText) configView.findViewById(R.id.value);
			// Prefilled with the value shown in the row, which initParams formats with
			// Float.toString.
			valueEditText.setText(mConfigOffsetCapacity.getText());

			titleTxt.setText(mActivity.getString(R.string.config_offset_capacity_title));
			unitTxt.setText(mActivity.getString(R.string.capacity_unit));

			builder.setView(configView).setPositiveButton(
					R.string.confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							EditText offsetCapacityEditTxt = (EditText) configView.findViewById(R.id.value);
							String offsetCapacity = offsetCapacityEditTxt.getText().toString().trim();
							curDialogInterface = dialog;
							// Saved locally only, with no board command; an empty field becomes 0,
							// and "1.5" is saved as 1.5f and shown as typed.
							if (offsetCapacity.equals("")) {
								offsetCapacity = "0";
							}
							mConfigOffsetCapacity.setText(offsetCapacity);
							ConfigUtil.setConfigCapacityOffset(mActivity, Float.parseFloat(offsetCapacity));
							// This dialog was never held open, so closing it here finishes the
							// confirm click.
							dismissDialog();
						}
					})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									curDialogInterface = dialog;
									dismissDialog();
								}
							});

			alterDialog = builder.create();
			alterDialog.show();
			break;
		}
	}

	private void initParams() {
		// A linear search for the saved speed; the last matching index wins, and a speed not in
		// speedList leaves position 0 selected.
		int speed = ConfigUtil.getMaxSpeed(mActivity);
		int temp = 0;
		for(int i = 0; i < speedList.length; i++) {
			if(speed == speedList[i]) {
				temp = i;
			}
		}
		mMaxSpeedSpinner.setSelection(temp);

		mBoardShowTempSpinner.setSelection(ConfigUtil.getShowTemp(mActivity, mActivity.mBluetoothLeService.getmBluetoothDeviceAddress()));

		String lockPasswd = ConfigUtil.getLockPasswd(mActivity,
					mActivity.mBluetoothLeService.getmBluetoothDeviceAddress());
		// A stored "000000" is shown as the no-password text; any other stored value is masked as
		// six asterisks.
		if("000000".equals(lockPasswd)) {
			lockPasswd = mActivity.getString(R.string.null_passwd);
		} else {
			lockPasswd = "******";
		}
		mLockPasswdTextView.setText(lockPasswd);

		mAutoUnlockSwitch.setChecked(ConfigUtil.getAutoUnlock(mActivity));

		// Zero means no charge time limit; any other value is shown in minutes.
		if(chargeTime == 0) {
			mChargeTimeTextView.setText(mActivity.getResources().getString(R.string.no_limit));
		} else {
			mChargeTimeTextView.setText(Integer.toString(chargeTime) + mActivity.getString(R.string.minuate));
		}

		mGpsOpenSwitch.setChecked(
				ConfigUtil.getOpenGps(mActivity) == 1 ? true : false
				);

		mRecordPathSwitch.setChecked(
				ConfigUtil.getRecordPath(mActivity)
				);

		mBoardSleepSwitch.setChecked(ConfigUtil.getBoardSleep(mActivity));

		Boolean isCalRSOCOffset = ConfigUtil.getCalCapacityOffset(mActivity);
		mCalCapacityOffsetSwitch.setChecked(isCalRSOCOffset);
		// Only turns the row visible; when automatic calculation is on, the row keeps whatever
		// visibility the layout gives it.
		if(!isCalRSOCOffset) {
			mItemConfigOffsetCapacity.setVisibility(View.VISIBLE);
		}

		mConfigOffsetCapacity.setText(Float.toString(ConfigUtil.getConfigCapacityOffset(mActivity)));


		getOffsetCapacity();
		// Shows the smallest recent offset computed by getOffsetCapacity.
		mLastOffsetCapacityTxt.setText(Float.toString(getOffsetCapacity()));
	}

	/**
	 * Takes the five newest rows by descending id and keeps the smallest offset, with 0 treated as
	 * "nothing yet".
	 */
	private float getOffsetCapacity() {
		float minOffset = 0F;
		// Rows are ordered by id only, so "newest" means the highest ids; fewer than five rows are
		// all used, and no rows give 0.
		List<OffsetCapacity> list = mOffsetCapacityDao.queryBuilder().orderDesc(OffsetCapacityDao.Properties.Id).limit(5).list();
		for(OffsetCapacity item : list) {
			// Because 0 marks no value yet, a zero offset can be replaced by a later one; for
			// example, offsets 3, 0, 2 give 3, then 0, then 2, and the result is 2.
			if(minOffset == 0) {
				minOffset = item.getOffsetRSOC();
			} else if(minOffset > item.getOffsetRSOC()) {
				minOffset = item.getOffsetRSOC();
			}
		}
		return minOffset;
	}

	/**
	 * The filter holds just the two command actions whose replies close a held-open dialog.
	 */
	private IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();

		// The password change and charge time replies are subscribed to here.
		intentFilter.addAction(mPasswdChangeCMDEntity.getCmdAction());
		intentFilter.addAction(mSetChargeTimeCMDEntity.getCmdAction());

		return intentFilter;
	}

	/**
	 * Sets the Dialog field mShowing to false so the dismiss that follows, and the one the dialog
	 * runs after its button click, return without closing it. It reads the field from the dialog
	 * class's direct superclass; if that lookup fails, the stack trace is printed and dismiss is
	 * not called.
	 */
	private void cancelDismissDialog() {
		try {
			Field field = curDialogInterface.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为false，表示对话框已关闭
			field.set(curDialogInterface, false);
			curDialogInterface.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sets mShowing to true before calling dismiss, so a dialog held open by cancelDismissDialog
	 * actually closes. On a reflection failure nothing is dismissed, and the error is only
	 * printed.
	 */
	private void dismissDialog() {
		try {
			Field field = curDialogInterface.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为true，表示对话框已显示
			field.set(curDialogInterface, true);
			curDialogInterface.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the replies for the actions in makeGattUpdateIntentFilter; on success it saves the
	 * pending value and closes the dialog that is still held open.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			// The extra is read on every broadcast; its absence gives -1.
			int responseStatus = intent.getIntExtra(
					"RESPONSE_STATUS", -1);
			// -2, or a missing RESPONSE_STATUS extra read as -1, means the board did not answer.
			// This check runs before the action is looked at.
			if (responseStatus == BMSCommandEntity.RESPONSE_DATA_ERROR || responseStatus == BMSCommandEntity.RESPONSE_TIMEOUT) {
				SingleToast.makeText(
						mActivity,
						mActivity.getString(R.string.bms_response_timeout_tip),
						Toast.LENGTH_SHORT).show();
			} else if (mPasswdChangeCMDEntity.getCmdAction().equals(action)) {
				// The status comes from the shared command entity, not from the intent extra read
				// above.
				final int status = mPasswdChangeCMDEntity.getResponseStatus();
				// Statuses 1 and 128 both show the old-password error and leave the dialog open
				// for another try.
				if (status == 1 || status == 128) {
					SingleToast.makeText(
							mActivity,
							mActivity.getString(R.string.old_passwd_err),
							Toast.LENGTH_SHORT).show();
				} else {
					// Saves the password sent from the dialog under the BMS device entity's
					// address, then closes that dialog.
					ConfigUtil.setLockPasswd(mActivity, mActivity.mBmsDeviceEntity.getAddress(), newPasswd);
					dismissDialog();
					SingleToast.makeText(
							mActivity,
							mActivity.getString(R.string.modify_passwd_succ),
							Toast.LENGTH_SHORT).show();
				}
			} else if (mSetChargeTimeCMDEntity.getCmdAction().equals(action)) {
				final int status = mSetChargeTimeCMDEntity.getResponseStatus();
				// Any status other than 1 or 128 counts as success; the dialog then closes and the
				// row shows the new value in minutes.
				if (status != 1 && status != 128) {
					ConfigUtil.setChargeTime(mActivity, mActivity.mBmsDeviceEntity.getAddress(), chargeTime);
					mChargeTimeTextView.setText(Integer.toString(chargeTime) + mActivity.getString(R.string.minuate));
					dismissDialog();
					SingleToast.makeText(
							mActivity,
							mActivity.getString(R.string.handle_succ),
							Toast.LENGTH_SHORT).show();
				} else {
					// On a rejected reply nothing is saved and the dialog stays open, while
					// chargeTime already holds the rejected value.
					SingleToast.makeText(
							mActivity,
							mActivity.getString(R.string.bms_response_err_tip),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

}
