/*
 * Times every method execution marked with the SpeedStatistics annotation. The around advice reads
 * the clock, lets the method run, then logs its signature and the elapsed milliseconds with VLog
 * under the tag "speed". The method's return value is passed back unchanged.
 */
package com.talvetra.vchat.framework.aspectjx.speed;

import com.talvetra.vchat.framework.log.VLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class SpeedAspect {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Matches the execution of any method, with any return type and arguments, that carries the
     * annotation.
     */
    @Pointcut("execution(* *(..)) && @annotation(com.talvetra.vchat.framework.aspectjx.speed.SpeedStatistics)")
    public void speedStatisticsMethod() {
    }

    @Around("speedStatisticsMethod()")
    public Object onSpeedStatisticsAround(ProceedingJoinPoint point) throws Throwable {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{point}, this, changeQuickRedirect, false, 25003, new Class[]{ProceedingJoinPoint.class}, Object.class);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        MethodSignature sig = (MethodSignature) point.getSignature();
        long startTime = System.currentTimeMillis();
        // If the method throws, the exception propagates and no timing line is logged.
        Object proceed = point.proceed();
        // Example: a start of 1000 and an end of 1035 log a time of 35 ms.
        long timeSpan = System.currentTimeMillis() - startTime;
        StringBuilder sb = new StringBuilder();
        sb.append("方法：");
        sb.append(sig.getMethod().toString());
        sb.append(",耗时为：");
        sb.append(timeSpan);
        VLog.info("speed", sb.toString());
        return proceed;
    }
}
