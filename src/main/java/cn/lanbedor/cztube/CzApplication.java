/*
 * Stores the process's Application object in a static field when it starts and sets up the
 * third-party SDKs with the application context; getInstance returns null until onCreate has run.
 */
package cn.lanbedor.cztube;

import android.app.Application;

import cn.lanbedor.cztube.cheerzsdk.InitManyThirdSDK;

public class CzApplication extends Application {

    public static CzApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();

        mInstance = this;

        //init third sdk
        InitManyThirdSDK initMany = new InitManyThirdSDK();
        initMany.init(getApplicationContext());

    }

    public static CzApplication getInstance(){
        return mInstance;
    }


}
