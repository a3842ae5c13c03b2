/*
 * Runs one benchmark kind at a time on a chosen number of worker threads and reports the averaged
 * score to a single CpuBenchmarkListener. FLOPSBenchmark and IOPSBenchmark each start one worker
 * per thread. Each worker's ops-per-nanosecond result is divided by the thread count and added
 * into a shared field, and the listener fires once the finish count reaches the thread count. Both
 * methods block until every worker is joined, so the listener has fired before they return, unless
 * a join was interrupted.
 */
package com.talvetra.baseutil;

public class CpuBenchmark {

    private final static String TAG = "CpuBenchmark";
    /**
     * Finish counters shared by every callback created by this instance; a run reports only when
     * its counter equals that run's thread count.
     */
    private int FLOPSCnt = 0;
    private int IOPSCnt = 0;

    private double mCpuFLOPS;
    private double mCpuIOPS;

    private CpuBenchmarkListener mCpuBenchmarkListener = null;

    public void setCpuBenchmarkListener(CpuBenchmarkListener cpuBenchmarkListener) {
        mCpuBenchmarkListener = cpuBenchmarkListener;
    }

    public void FLOPSBenchmark(final int mTheadCnt, long mLoopLength) {

        final CpuFLOPSBenchmark threads[];
        threads = new CpuFLOPSBenchmark[mTheadCnt];
        for (int i = 0; i < mTheadCnt; i++) {
            threads[i] = new CpuFLOPSBenchmark(mLoopLength);
            threads[i].setBenchmarkListener(new CpuFLOPSAndIOPSListener() {
                @Override
                public void CpuFLOPSFinish(double _CpuFLOPS) {
                    FLOPSCnt++;
                    // Each worker adds its share, so after all finish the field holds the plain
                    // mean: workers at 1.2 and 0.8 give 0.6 + 0.4 = 1.0. Callbacks are invoked
                    // inside the worker's class-level lock, so they run one at a time.
                    mCpuFLOPS = mCpuFLOPS + _CpuFLOPS / mTheadCnt;
                    if (FLOPSCnt == mTheadCnt) {
                        //使用BenchmarkListener让调用者自行处理结果
                        mCpuBenchmarkListener.getCpuFLOPS(mCpuFLOPS);
                        DebugLog.i(TAG, "The mCpuFLOPS is " + mCpuFLOPS);
                    }
                }

                @Override
                public void CpuIOPSFinish(double _CpuIOPS) {
                }
            });
            threads[i].start();
        }

        // Joining every worker makes the method synchronous, so callers can rely on the result
        // having been delivered when it returns.
        for (int i = 0; i < mTheadCnt; i++) {
            try {
                threads[i].join();
            } catch (Exception ex) {
                ex.printStackTrace();
                DebugLog.i(TAG, "Interrupted !!!");
            }
        }
    }

    public void IOPSBenchmark(final int mThreadCnt, long mLoopLength) {

        final CpuIOPSBenchmark[] threads;
        threads = new CpuIOPSBenchmark[mThreadCnt];

        for (int i = 0; i < mThreadCnt; i++) {
            threads[i] = new CpuIOPSBenchmark(mLoopLength);
            threads[i].setBenchmarkListener(new CpuFLOPSAndIOPSListener() {
                @Override
                public void CpuFLOPSFinish(double _CpuFLOPS) {
                }

                @Override
                public void CpuIOPSFinish(double _CpuIOPS) {
                    //使用BenchmarkListener让调用者自行处理结果
                    IOPSCnt++;
                    // Same running mean as the FLOPS path, counted separately by IOPSCnt.
                    mCpuIOPS = mCpuIOPS + _CpuIOPS / mThreadCnt;
                    if (IOPSCnt == mThreadCnt) {
                        mCpuBenchmarkListener.getCpuIOPS(mCpuIOPS);
                        DebugLog.i(TAG, "The mCpuIOPS is " + mCpuIOPS);
                    }
                }
            });
            threads[i].start();
        }

        for (int i = 0; i < mThreadCnt; i++) {
            try {
                threads[i].join();
            } catch (Exception ex) {
                ex.printStackTrace();
                DebugLog.i(TAG, "Interrupted !!!");
            }
        }
    }
}
