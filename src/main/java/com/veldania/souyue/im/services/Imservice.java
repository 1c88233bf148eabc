package com.veldania.souyue.im.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.veldania.souyue.im.aidl.ImAidlService;

/** The IM service the home screen binds to; its work is done in-process by ImserviceHelp. */
public class Imservice extends Service {

	private final ImAidlService.Stub binder = new ImAidlService.Stub() {
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
