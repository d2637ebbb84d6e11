package com.galviren.keeplive;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Job that restarts MonitorService and KeepAliveRemoteService whenever either is found not
 * running; it reschedules itself on each run.
 */
public class KeepAliveJobService extends JobService {

//----------------------------------------------------------------------------------------------------------------------------------
// 方法
//----------------------------------------------------------------------------------------------------------------------------------

    /**
     * 调度作业
     * @param context 上下文
     */
    public static void scheduleJob(Context context) {
        try {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Job id 10 is fixed, so scheduling again replaces the pending job instead of adding
            // another. setPersisted(true) keeps the job across reboots.
            JobInfo.Builder builder = new JobInfo.Builder(10, new ComponentName(context.getPackageName(), KeepAliveJobService.class.getName())).setPersisted(true);
            // Below API 24 the job repeats every 30 s. From 24 on it runs once after at least 30
            // s, and onStartJob schedules the next run.
            if (Build.VERSION.SDK_INT < 24)
                builder.setPeriodic(30000L);
            else
                builder.setMinimumLatency(30000L);
            jobScheduler.schedule(builder.build());
        } catch (Exception ex) {
            // Scheduling failures are only printed, so the job may silently stop recurring.
            ex.printStackTrace();
        }
    }

//----------------------------------------------------------------------------------------------------------------------------------
// 方法(JobService)
//----------------------------------------------------------------------------------------------------------------------------------

    @Override
    public boolean onStartJob(JobParameters params) {
        // Android 7.0 以上重新配置 JobScheduler
        if (Build.VERSION.SDK_INT >= 24) scheduleJob(this);

        // 监听服务是否正常运行
        boolean isLocalServiceRunning = ProcessForegroundUtil.isServiceRunning(this, MonitorService.class.getName());
        // 如果监听服务没有运行，则启动它
        if (!isLocalServiceRunning) startService(new Intent(this, MonitorService.class));

        // 守护服务是否正常运行
        boolean isRemoteServiceRunning = ProcessForegroundUtil.isServiceRunning(this, KeepAliveRemoteService.class.getName());
        // 如果守护服务没有运行，则启动它
        if (!isRemoteServiceRunning) startService(new Intent(this, KeepAliveRemoteService.class));

        // 输出诊断信息
        String message = "isLocalServiceRunning:" + isLocalServiceRunning + ", isRemoteServiceRunning:" + isRemoteServiceRunning;

        // False tells the scheduler the work is finished, since both service starts were issued on
        // this call.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False means the job is not retried if the system stops it early; the next run comes from
        // the rescheduled job.
        return false;
    }
}
