/*
 * Sends game analytics events to the TalkingData SDK. init(Application) starts the SDK, and the
 * activity lifecycle hooks do nothing. onCollectTalkingDataInfo is the entry point: it parses a
 * JSON string and, by action type, calls one of the account, charge or mission wrappers, each of
 * which makes a single static SDK call.
 */
package com.jallatro.game.plugins;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class Talking extends Plugin {
	TDGAAccount tdgaAccount;
	@Override
	public void init(Activity activity) {
		
	}
	
	/**
	 * The SDK is set up here with the Application, because init(Activity) is empty; the third
	 * argument is the channel id string.
	 */
	@Override
	public void init(Application application) {
		/* 游戏在程序入口处添加统计接口的初始化代码。 */
		TalkingDataGA.init(application, "YOUR_TALKINGDATA_APP_ID", "Zhijian_YX2");

	}
	@Override
	public void onCreate() {}
	@Override
	public void onDestroy() {}
	@Override
	public void onPause() {}
	@Override
	public void onResume() {}
	@Override
	public void onStop() {}
	@Override
	public void onStart() {}
	@Override
	public void onNewIntent(Intent intent) {}
	@Override
	public void onRestart() {}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	@Override
	public void execute(String methodName, Vector params) {
		// Adds no handling of its own, so every call goes to Plugin.execute.
		super.execute(methodName, params);
	}
	/**
	 * The opt getters never throw for missing keys: strings become "", ints 0 and doubles NaN.
	 * Malformed data makes the JSONObject constructor throw JSONException to the caller, and
	 * unknown action types are ignored. For example, "MissionFailed" with {"Name":"L3"} calls
	 * onMissionFailed("L3", "").
	 */
	public void onCollectTalkingDataInfo(String actionType,String data) throws JSONException {
		JSONObject jsonObject = new JSONObject(data);
		switch (actionType) {
		case "MissionCompleted":
			onMissionCompleted(jsonObject.optString("Name"));
			break;
		case "MissionBegan":
			onMissionBegan(jsonObject.optString("Name"));
			break;
		case "MissionFailed":
			onMissionFailed(jsonObject.optString("Name"),jsonObject.optString("Reason"));
			break;
		case "Account":
			// Missing Level or Age are sent as 0.
			setAccount(jsonObject.optString("ID"),jsonObject.optString("AccountName"),
					jsonObject.optInt("Level"),jsonObject.optInt("Age"),jsonObject.optString("GameServer"));
			break;
		case "ChargeRequest":
			// The currency type is read from the key "CurrentType". A missing Price or Gem is
			// passed on as NaN.
			onChargeRequest(jsonObject.optString("OrderID"),jsonObject.optString("GoodsID"),
					jsonObject.optDouble("Price"),jsonObject.optString("CurrentType"),
					jsonObject.optDouble("Gem"),jsonObject.optString("PayType"));
			break;
		case "ChargeSuccess":
			onChargeSuccess(jsonObject.optString("OrderID"));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置账户信息
	 * @param accountId		账户ID.
	 * @param accountName	账户名称.
	 * @param level			角色等级.
	 * @param age			用户年龄.
	 * @param gameServer	用户所在的游戏服务器信息.
	 */
	public void setAccount(String accountId,String accountName
			,int level,int age,String gameServer){
		/* 设置用户账户ID.*/
		TDGAAccount tdgaAccount = TDGAAccount.setAccount(accountId);
		/* 设置账户类型.*/
		tdgaAccount.setAccountType(TDGAAccount.AccountType.REGISTERED);
		/* 设置账户名称.		 */
		tdgaAccount.setAccountName(accountName);
		/* 设置角色等级.		 */
		tdgaAccount.setLevel(level);
		/* 设置性别.*/
		tdgaAccount.setGender(TDGAAccount.Gender.UNKNOW);
		/* 设置用户年龄.	 */
		tdgaAccount.setAge(age);
		/* 设置用户所在的游戏服务器信息. */
		tdgaAccount .setGameServer(gameServer);
	}
	
	/**
	 * 用户请求充值
	 * @param orderId 			充值的订单id
	 * @param iapId 			充值的商品id
	 * @param currencyAmount 	以real currency计算的金额
	 * @param currencyType 		real currency的种类id
	 * @param virtualCurrencyAmount 	虚拟币数量
	 * @param paymentType 		支付渠道
	 * 
	 */
	public void onChargeRequest(
			String orderId,
			String iapId,
			double currencyAmount,
			String currencyType,
			double virtualCurrencyAmount,
			String paymentType){
		
		// All six values are passed to the SDK unchanged. The order id is what links this request
		// to a later onChargeSuccess.
		TDGAVirtualCurrency.onChargeRequest(orderId, iapId,
							currencyAmount , currencyType, 
							virtualCurrencyAmount,paymentType);
	}
	
	/**
	 * 充值成功
	 * @param orderId 充值的订单id
	 */
	public void onChargeSuccess(
			String orderId){
		// Only the order id is sent, so callers must reuse the OrderID from the matching
		// ChargeRequest action.
		TDGAVirtualCurrency.onChargeSuccess(orderId);
	}
	
	/**
	 * The mission id is the JSON "Name" value.
	 */
	public void onMissionCompleted(String missionId){
		TDGAMission.onCompleted(missionId);
	}
	
	
	/**
	 * The cause is "" when the JSON has no "Reason".
	 */
	public void onMissionFailed(String missionId,String cause){
		TDGAMission.onFailed(missionId,cause);
	}
	
	/**
	 * Calls onBegin, which pairs with onCompleted or onFailed for the same mission id.
	 */
	public void onMissionBegan(String missionId){
		TDGAMission.onBegin(missionId);
	}

}
