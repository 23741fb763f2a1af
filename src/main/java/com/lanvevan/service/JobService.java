/*
 * Sends hex command strings to the connected wristband one at a time from a single background
 * thread. newInstance builds the singleton, whose constructor registers a reply receiver, then
 * runs TaskCmd on a one-thread executor; addCmds cuts each command into 40-character pieces and
 * queues them. TaskCmd polls every 300 ms, writes each piece to the selected characteristic and
 * waits up to 3 s for the receiver to set isOk and wake it. stop ends the loop.
 */
package com.lanvevan.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanvevan.bluetooth.ble.BluetoothConstant;
import com.lanvevan.main.MyApplication;
import com.lanvevan.util.LogUtils;
import com.lanvevan.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class JobService {
    private final String TAG = "bledata";
    /**
     * Volatile because stop writes it from the caller's thread while the worker loop reads it.
     */
    private volatile boolean isRun = true;
    private boolean isOk = false; //是否收到手环的返回
    private ExecutorService pool = Executors.newSingleThreadExecutor();
    /**
     * addCmds offers under this queue's lock, so pieces of two concurrent commands never
     * interleave.
     */
    private Queue<String> queue = new LinkedBlockingQueue<>();
    private TaskCmd taskCmd; //任务线程
    private static JobService jobService;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    private JobService(){
        registerReplyReceiver();
    }
    /**
     * Synchronized so concurrent first calls create one instance and one worker; taskCmd is
     * assigned before execute because the worker and the reply receiver both use it.
     */
    public static synchronized JobService newInstance(){
        if(jobService == null){
            jobService = new JobService();
            jobService.taskCmd = jobService.new TaskCmd();
            jobService.pool.execute(jobService.taskCmd);
        }
        return jobService;
    }


    public void addCmds(String cmd){
        synchronized (queue){
            List<String> cmdList = splitCmd(cmd);
            for(int i=0; i < cmdList.size(); i++) {
                queue.offer(cmdList.get(i));
            }
        }
    }

    public class TaskCmd implements Runnable {

        @Override
        public void run() {
            if(jobService == null)jobService = newInstance();
            while(isRun){
                if(!queue.isEmpty()) {
                    String cmd = queue.poll();
                    byte[] dataArray = StringUtils.hexStringToByteArray(cmd);
                    LogUtils.d(TAG, "cmd:" + cmd + "   " + sdf.format(new Date()));
                    // The piece is already removed from the queue, so when the link or
                    // characteristic is missing it is dropped, not retried.
                    if (BluetoothConstant.mConnected && BluetoothConstant.mBluetoothLeService != null
                            && BluetoothConstant.selectCharacteristic != null) {
                        BluetoothConstant.selectCharacteristic.setValue(dataArray);
                        int count = 0;
                        if (count > 0) {
                            if (count == 3) {
                                LogUtils.d(getClass().getSimpleName(), "发送失败，重发" + count + "  次  结束重发");
                                return;
                            } else {
                                LogUtils.d(getClass().getSimpleName(), "发送失败，重发" + count + "  次 ");
                                try {
                                    Thread.currentThread().sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Cleared before writing so a reply left over from the previous piece does
                        // not cut this wait short.
                        isOk = false;
                        BluetoothConstant.mBluetoothLeService.writeCharacteristic(BluetoothConstant.selectCharacteristic);
                        count++;
                        // 等待手环返回，最多3秒
                        waitfor();
                    }
                }

                try {
                    Thread.currentThread().sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }


        /**
         * wait and notifyReply both lock this TaskCmd, as Object.wait and notify require. Returns on
         * the reply or after 3 s.
         */
        public synchronized void waitfor() {
            try {
                // isOk covers a reply arriving before wait starts: notify with no waiter is lost,
                // but the flag then skips the wait.
                if (!isOk) wait(3000);
            } catch(InterruptedException e) {
                e.printStackTrace();
            }
        }

        public synchronized void notifyReply() {
            notify();
        }
    }

    /**
     * Only ends the loop; the singleton stays, so a later newInstance returns this stopped
     * instance and starts no new worker.
     */
    public void stop(){
        isRun = false;
    }

    // 按40个字符切分指令
    private List<String> splitCmd(String cmds){
        List<String> cmdStr = new LinkedList<>();
        // Example: 85 characters give 85/40 = 2 full pieces plus a remainder of 5, so pieces of
        // 40, 40 and 5; 40 or fewer stay whole, even an empty string.
        if(cmds.length() > 40){
            int count = cmds.length()/40;
            int endCount = cmds.length()%40;
            int startIndex = 0;
            for(int i =0; i < count; i++){
                cmdStr.add(cmds.substring(startIndex, startIndex+40));
                startIndex+=40;
            }
            if(endCount > 0){
                cmdStr.add(cmds.substring(startIndex, startIndex+endCount));
            }
        }else{
            cmdStr.add(cmds);
        }
        return cmdStr;
    }

    private void registerReplyReceiver(){
        // Any broadcast with this action counts as the reply to the piece in flight, whatever its
        // extras.
        IntentFilter intentFilter = new IntentFilter("com.example.bluetooth.le.ACTION_DATA_NOTIFYFORSYNC");
        MyApplication.getAppliction().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                    isOk = true;
                    taskCmd.notifyReply();
            }
        }, intentFilter);
    }
}
