/*
 * Runs a staged network speed test on an RxJava io thread and publishes progress through LiveData.
 * startSpeedTest resets the shared SpeedData and tester, then the background task steps the state
 * through 2, 3, 4, 5 and 6, sleeping between stages and running SpeedTester on its own thread.
 * Every update mutates the one speedData instance and posts it, and the volatile cancelled flag is
 * checked between stages so that setting it stops further posts.
 */
package com.wx.wifi.qulian.speed.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import thirdparty.speedtest.core.net.tools.SpeedData;
import thirdparty.speedtest.core.net.tools.SpeedTester;
import thirdparty.speedtest.core.net.tools.TrafficUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SpeedViewModel extends ViewModel {

    /**
     * One instance is reused for every post, so observers always receive the same object, holding
     * whatever state and speed were written last.
     */
    public SpeedData speedData = new SpeedData();
    public MutableLiveData<SpeedData> speedLiveData = new MutableLiveData<>();
    /**
     * Written by callers and read from the io thread, hence volatile; it is checked only after the
     * first sleep, before polling, inside the poll loop and before the final average post.
     */
    public volatile boolean cancelled;
    public SpeedTester speedTester = new SpeedTester();

    public MutableLiveData<SpeedData> getLiveData() {
        return speedLiveData;
    }

    public void startSpeedTest() {
        cancelled = false;
        // Resets the tester's running flag and marks the data -1; -1 itself is never posted here,
        // since the first post sets state 2.
        speedTester.setRunning(false);
        speedData.setState(-1);


        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                //准备
                speedData.setState(2);
                speedLiveData.postValue(speedData);
                // The traffic byte total is sampled before the one-second wait and stored as the
                // speed value for state 3.
                int startBytes = TrafficUtils.getTotalBytes();
                Thread.sleep(1000);
                if (!cancelled) {
                    //1秒后
                    speedData.setState(3);
                    speedData.setSpeed(startBytes);
                    speedLiveData.postValue(speedData);

                    Thread.sleep(1000);
                    //再等一秒后，启动测试任务
                    speedData.setState(4);
                    speedLiveData.postValue(speedData);
                    Thread testTask = new Thread(speedTester);
                    testTask.start();
                    //测试任务启动后1s 再去读取值
                    Thread.sleep(1000);
                    if (!cancelled) {
                        // The loop polls while the tester thread lives: state 2 posts at about 0
                        // s, 3 at 1 s and 4 at 2 s, then the first live speed at 3.0 s and more at
                        // 3.6 s, 4.2 s and so on.
                        while (testTask.isAlive() && !cancelled) { //任务还没有结束
                            //获取实时的速度，更新到ui
                            long currentSpeed = speedTester.getResult().getCurrent();
                            speedData.setState(5);
                            // The long current reading is narrowed to int, so a value beyond int
                            // range would wrap.
                            speedData.setSpeed((int) currentSpeed);
                            speedLiveData.postValue(speedData);
                            //更新的间隔时间
                            Thread.sleep(600);
                        }

                        if (!cancelled) {
                            speedData.setState(6);
                            // This is posted only after the tester thread has ended with no
                            // cancel; the average is narrowed to int like the live value.
                            speedData.setSpeed((int) speedTester.getResult().getAverage());
                            speedLiveData.postValue(speedData);
                        }
                    }
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

}
