/*
 * Measures floating-point add/subtract throughput on one thread and reports it to a
 * CpuFLOPSAndIOPSListener. run locks the class object, so workers started together run their timed
 * loops one after another, not in parallel, and each calls the listener while holding that lock.
 * doFLOPSCalculation times mLoopLength iterations of 30 float operations on fixed CpuFth values
 * and reports operations per nanosecond.
 */
package com.talvetra.baseutil;

/*
* 创建和执行CPU FLOPS基准测试的类
* */
public class CpuFLOPSBenchmark extends Thread {
    private long mLoopLength;
    private CpuFLOPSAndIOPSListener BenchmarkListener;
    private float res;

    public CpuFLOPSBenchmark(long mLoopLength) {
        this.mLoopLength = mLoopLength;
    }

    /**
     * Must be called before start, because the result is handed to the listener with no null
     * check.
     */
    public void setBenchmarkListener(CpuFLOPSAndIOPSListener cpuFLOPSAndIOPSListener) {
        BenchmarkListener = cpuFLOPSAndIOPSListener;
    }

    private void doFLOPSCalculation() {
        CpuFth mCpuFth = new CpuFth(1.0909f, 999.079f, 990.0f, 8889.087f);

        // Timestamps are kept as double so the score division below is floating-point.
        double Start = System.nanoTime();
        for (int i = 0; i < mLoopLength; ++i) {
            res = mCpuFth.getFb() + mCpuFth.getFc();
            res = mCpuFth.getFa() - mCpuFth.getFb();
            res = mCpuFth.getFa() + mCpuFth.getFd();
            res = mCpuFth.getFa() + mCpuFth.getFb();

            res = mCpuFth.getFb() + mCpuFth.getFc();
            res = mCpuFth.getFa() - mCpuFth.getFb();
            res = mCpuFth.getFa() + mCpuFth.getFd();
            res = mCpuFth.getFa() + mCpuFth.getFb();

            res = mCpuFth.getFb() + mCpuFth.getFc();
            res = mCpuFth.getFa() - mCpuFth.getFb();
            res = mCpuFth.getFb() + mCpuFth.getFc();
            res = mCpuFth.getFa() - mCpuFth.getFb();
            res = mCpuFth.getFa() + mCpuFth.getFd();
            res = mCpuFth.getFa() + mCpuFth.getFb();

            res = mCpuFth.getFb() + mCpuFth.getFc();
            res = mCpuFth.getFa() - mCpuFth.getFb();
            res = mCpuFth.getFa() + mCpuFth.getFd();
            res = mCpuFth.getFa() + mCpuFth.getFb();

            res = mCpuFth.getFb() + mCpuFth.getFc();
            res = mCpuFth.getFa() - mCpuFth.getFb();
            res = mCpuFth.getFa() + mCpuFth.getFd();
            res = mCpuFth.getFa() + mCpuFth.getFb();

            res = mCpuFth.getFb() + mCpuFth.getFc();
            res = mCpuFth.getFa() - mCpuFth.getFb();
            res = mCpuFth.getFa() + mCpuFth.getFd();
            res = mCpuFth.getFa() + mCpuFth.getFb();

            res = mCpuFth.getFb() + mCpuFth.getFc();
            res = mCpuFth.getFa() - mCpuFth.getFb();
            res = mCpuFth.getFa() + mCpuFth.getFd();
            res = mCpuFth.getFa() + mCpuFth.getFb();
        }
        double End = System.nanoTime();

        // 30 is the number of statements per iteration (six groups of four plus one of six).
        // Example: 5000 loops give 150000 operations; in 100000 ns that scores 1.5.
        long mCpuFLOPSScore = mLoopLength * 30L;
        double mCpuFLOPS = mCpuFLOPSScore / (End - Start);
        //使用BenchmarkListener让调用者自行处理结果
        BenchmarkListener.CpuFLOPSFinish(mCpuFLOPS);
    }

    public void run() {
        synchronized (CpuFLOPSBenchmark.class) {
            doFLOPSCalculation(); /* single threaded */
        }
    }

}
