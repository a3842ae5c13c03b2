/*
 * Integer counterpart of the FLOPS worker. It times mLoopLength iterations of 30 int additions and
 * subtractions on fixed CpuIth fields and reports operations per nanosecond to its listener. The
 * class lock in run makes workers run one at a time, and the listener is called while that lock is
 * held.
 */
package com.talvetra.baseutil;

public class CpuIOPSBenchmark extends Thread {

    private float res;
    private long mLoopLength;
    private CpuFLOPSAndIOPSListener BenchmarkListener;

    public CpuIOPSBenchmark(long mLoopLength) {
        this.mLoopLength = mLoopLength;
    }

    public void setBenchmarkListener(CpuFLOPSAndIOPSListener cpuFLOPSAndIOPSListener) {
        BenchmarkListener = cpuFLOPSAndIOPSListener;
    }

    private void doIOPSCalculation() {
        CpuIth mCpuIth = new CpuIth(10, 2001, 5002, 9456);
        double Start = System.nanoTime();
        for (int i = 0; i < mLoopLength; ++i) {
            // Fields are read directly, not through the float-returning getters, so each sum is
            // int arithmetic widened to float on assignment.
            res = mCpuIth.ib + mCpuIth.ic;
            res = mCpuIth.ia - mCpuIth.ib;
            res = mCpuIth.ia + mCpuIth.id;
            res = mCpuIth.ia + mCpuIth.ib;

            res = mCpuIth.ib + mCpuIth.ic;
            res = mCpuIth.ia - mCpuIth.ib;
            res = mCpuIth.ia + mCpuIth.id;
            res = mCpuIth.ia + mCpuIth.ib;

            res = mCpuIth.ib + mCpuIth.ic;
            res = mCpuIth.ia - mCpuIth.ib;
            res = mCpuIth.ib + mCpuIth.ic;
            res = mCpuIth.ia - mCpuIth.ib;
            res = mCpuIth.ia + mCpuIth.id;
            res = mCpuIth.ia + mCpuIth.ib;

            res = mCpuIth.ib + mCpuIth.ic;
            res = mCpuIth.ia - mCpuIth.ib;
            res = mCpuIth.ia + mCpuIth.id;
            res = mCpuIth.ia + mCpuIth.ib;

            res = mCpuIth.ib + mCpuIth.ic;
            res = mCpuIth.ia - mCpuIth.ib;
            res = mCpuIth.ia + mCpuIth.id;
            res = mCpuIth.ia + mCpuIth.ib;

            res = mCpuIth.ib + mCpuIth.ic;
            res = mCpuIth.ia - mCpuIth.ib;
            res = mCpuIth.ia + mCpuIth.id;
            res = mCpuIth.ia + mCpuIth.ib;

            res = mCpuIth.ib + mCpuIth.ic;
            res = mCpuIth.ia - mCpuIth.ib;
            res = mCpuIth.ia + mCpuIth.id;
            res = mCpuIth.ia + mCpuIth.ib;
        }
        double End = System.nanoTime();

        // Same count of 30 per iteration as the FLOPS loop; 5000 loops in 200000 ns score 0.75.
        long mCpuIOPSScore = mLoopLength * 30L;
        double mCpuIOPS = mCpuIOPSScore / (End - Start);
        //使用BenchmarkListener让调用者自行处理结果
        BenchmarkListener.CpuIOPSFinish(mCpuIOPS);
    }

    public void run() {
        // The lock is on the class object, so only one IOPS worker across all instances runs its
        // loop at a time.
        synchronized (CpuIOPSBenchmark.class) {
            doIOPSCalculation(); /* single threaded */
        }
    }
}
