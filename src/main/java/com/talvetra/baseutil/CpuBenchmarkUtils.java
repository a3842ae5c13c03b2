/*
 * Decides whether the device should use H.265 and at which tier, using a measured CPU score plus
 * the CPU model and hardware data. calculateCpuPerformance runs six rounds of FLOPS and then IOPS
 * benchmarks and keeps scaled averages of the last three rounds in mFlops and mIops. It then
 * passes both to isSupportHEVC and supportHEVCLevel and reports the results through the callback.
 * A CPU model found in CpuModelInfo's tables sets the level directly. Otherwise a level is built
 * from core count, maximum frequency, SDK version and, in the newer logic, total memory, and the
 * score must also clear a threshold.
 */
package com.talvetra.baseutil;

import android.os.Build;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CpuBenchmarkUtils {

    private final static int NO_SUPPORT = 0;//不支持H265
    private final static int HIGH_CPU_LEVEL = 1;//可以支持720p
    private final static int MEDIUM_CPU_LEVEL = 2;//最好支持540p
    private final static int LOWER_CPU_LEVEL = 3;//最好支持360p
    private final static int SUPER_CPU_LEVEL = 4;//超高cpu，大于Level=1
    private final static int NO_KNOWN = -1;//cpu未知

    private CpuBenchmarkCallBack cpuBenchmarkCallBack;
    /**
     * Read by the listener callbacks on worker threads to skip early rounds; changed only between
     * rounds, after all workers have been joined.
     */
    private int benchmarkRound = 0;

    private int mSupportH265CpuLevel;
    /**
     * Running sums of each kept round's result times 1000 divided by 3; calculateCpuPerformance
     * adds to them without first setting them to zero.
     */
    private double mFlops;
    private double mIops;

    /**
     * 设置CpuBenchmarkCallBack
     */
    public void setCpuBenchmarkCallBack(CpuBenchmarkCallBack callBack) {
        this.cpuBenchmarkCallBack = callBack;
    }

    public void calculateCpuPerformance() {
        calculateCpuPerformance(false);
    }

    /**
     * 跑分逻辑，调用CpuBenchmark提供的基准接口，返回其跑分的算术平均值
     *
     * 因为当前cpu时钟不一定是固定频率，所以跑分取最后3次的平均值
     */
    public void calculateCpuPerformance(boolean isUseNewLogic) {
        benchmarkRound = 0;
        //共进行6轮跑分
        while (benchmarkRound <= 5) {
            CpuBenchmark cpuBenchmark = new CpuBenchmark();
            //获取每个benchmark返回的结果
            cpuBenchmark.setCpuBenchmarkListener(new CpuBenchmarkListener() {
                @Override
                public void getCpuFLOPS(double _CpuFLOPS) {
                    // Rounds 0 to 2 act as warm-up, so only rounds 3, 4 and 5 count: a steady
                    // 0.002 per round gives 3 × 0.002 × 1000 / 3 = 2.0.
                    if (benchmarkRound > 2) {
                        mFlops = mFlops + _CpuFLOPS * 1000 / 3;//结果放大1000倍，取3次平均
                    }
                }

                @Override
                public void getCpuIOPS(double _CpuIOPS) {
                    if (benchmarkRound > 2) {
                        mIops = mIops + _CpuIOPS * 1000 / 3;//结果放大1000倍，取3次平均
                    }
                }
            });
            //针对每个benchmark进行线程为CPU_CORES,执行5000次运算的跑分
            cpuBenchmark.FLOPSBenchmark(CPUManager.getNumCores(), 5000L);
            // FLOPS runs completely before IOPS starts because each call joins its workers; the
            // thread count is the core count reported by CPUManager.
            cpuBenchmark.IOPSBenchmark(CPUManager.getNumCores(), 5000L);
            // Incremented only after both calls have returned, so every callback in a round sees
            // that round's number.
            benchmarkRound++;
        }
        // The level always comes from the newer getCpuLevel; the flag changes only which hardware
        // check isSupportHEVC uses.
        this.mSupportH265CpuLevel = supportHEVCLevel(mFlops, mIops);
        boolean isSupportH265 = isSupportHEVC(mFlops, mIops, 5.0, isUseNewLogic);
        cpuBenchmarkCallBack.isSupportHEVC(isSupportH265);
        cpuBenchmarkCallBack.supportHEVCLevel(this.mSupportH265CpuLevel);
    }

    /**
     * 方法描述：计算cpu分数是否开启上h265
     */
    private boolean isSupportHEVC(double mFlops, double mIops, double flopsIopsThreshold, boolean isUseNewLogic) {
        int mCpuLevel;
        // A model listed in the tables settles the answer. The 720p tier returns true, the other
        // listed tiers return false, and only NO_KNOWN falls through to the hardware level and
        // score check.
        if (CPUManager.getCpuModel() != null && isContainsCpuModelInfo()) {
            if (getCpuLevelBasedModel() == HIGH_CPU_LEVEL) {
                return true;
            } else if (getCpuLevelBasedModel() == NO_KNOWN) {
                if (isUseNewLogic) {
                    mCpuLevel = getCpuLevel();
                } else {
                    mCpuLevel = getCpuLevelOldLogic();
                }
            } else {
                return false;
            }
        } else {
            if (isUseNewLogic) {
                mCpuLevel = getCpuLevel();
            } else {
                mCpuLevel = getCpuLevelOldLogic();
            }
        }
        // Score and level must both pass, and LOWER_CPU_LEVEL never turns on H.265 here: a score
        // of 6.0 with LOWER gives false.
        if (mFlops + mIops >= flopsIopsThreshold &&
                (mCpuLevel == MEDIUM_CPU_LEVEL || mCpuLevel == HIGH_CPU_LEVEL)
                ) {
            return true;
        } else {
            return false;
        }
    }

    private int supportHEVCLevel(double mFlops, double mIops) {
        int mCpuLevel = NO_SUPPORT;
        // A listed model returns its table tier directly, whatever the measured score.
        if (CPUManager.getCpuModel() != null && isContainsCpuModelInfo()) {
            mCpuLevel = getCpuLevelBasedModel();
            if (mCpuLevel != NO_KNOWN) {
                return mCpuLevel;
            }
        }

        mCpuLevel = getCpuLevel();
        // Each score band needs its own matching level. A score of 4.5 with HIGH fails the 5.0
        // test, then fails the 4.0 test because the level is not MEDIUM, so the result is
        // NO_SUPPORT.
        if ((mFlops + mIops) >= 5.0
                && mCpuLevel == HIGH_CPU_LEVEL) {
            return HIGH_CPU_LEVEL;
        } else if ((mFlops + mIops) >= 4.0
                && mCpuLevel == MEDIUM_CPU_LEVEL) {
            return MEDIUM_CPU_LEVEL;
        } else if ((mFlops + mIops) >= 3.0
                && mCpuLevel == LOWER_CPU_LEVEL) {
            return LOWER_CPU_LEVEL;
        } else {
            return NO_SUPPORT;
        }
    }

    /**
     * 方法描述：获取cpu等级
     * 传参CPU频率的单位是GHZ
     *
     * @return the cpu level by hardware condition.
     */
    private int getCpuLevelOldLogic() {
        int core_nu = CPUManager.getNumCores();
        float frequence = CPUManager.getMaxCpuFrequence();

        // The MTK path yields HIGH, MEDIUM or NO_SUPPORT, and 10 or more cores on SDK 23+ is HIGH
        // at any frequency. The non-MTK path never yields NO_SUPPORT and falls back to LOWER.
        if (judgeMtkCpuMode()) {
            if (((frequence >= 2.3 && core_nu >= 8 && Build.VERSION.SDK_INT >= 23) ||
                    (frequence > 2.3 && 4 <= core_nu && core_nu < 8 && Build.VERSION.SDK_INT >= 24) ||
                    (10 <= core_nu && Build.VERSION.SDK_INT >= 23))) {
                return HIGH_CPU_LEVEL;
            } else if ((core_nu >= 8 && frequence > 2.2 && Build.VERSION.SDK_INT >= 23)) {
                return MEDIUM_CPU_LEVEL;
            } else {
                return NO_SUPPORT;
            }
        } else {
            // Example: 8 cores at 2.0 on SDK 21 misses the 2.2 needed for HIGH but meets 1.8, so
            // the result is MEDIUM.
            if ((frequence >= 2.2 && core_nu >= 8 && Build.VERSION.SDK_INT >= 21)) {
                return HIGH_CPU_LEVEL;
            } else if ((4 <= core_nu && core_nu < 8 && frequence >= 2.0 && Build.VERSION.SDK_INT >= 21)
                    || (core_nu >= 8 && frequence >= 1.8 && Build.VERSION.SDK_INT >= 21)) {
                return MEDIUM_CPU_LEVEL;
            } else {
                return LOWER_CPU_LEVEL;
            }
        }
    }

    /**
     * 方法描述：通过硬件参数获取cpu等级
     * 传参CPU频率的单位是GHZ
     *
     * @return the cpu level by hardware condition.
     */
    private int getCpuLevel() {
        int core_nu = CPUManager.getNumCores();
        float frequence = CPUManager.getMaxCpuFrequence();
        // Total memory divided by 1024 before comparing with 2.0 and 1.0. The MTK HIGH tier
        // accepts exactly 2.0, but every other tier needs strictly more.
        float memory = CPUManager.getTotalMemory() / 1024f;

        if (judgeMtkCpuMode()) {
            if (((frequence >= 2.3 && core_nu >= 8 && Build.VERSION.SDK_INT >= 23) ||
                    (frequence > 2.3 && 4 <= core_nu && core_nu < 8 && Build.VERSION.SDK_INT >= 24)) &&
                    memory >= 2.0) {
                return HIGH_CPU_LEVEL;
            } else if ((core_nu >= 8 && frequence >= 2.2 && Build.VERSION.SDK_INT >= 23) && memory > 2.0) {
                return MEDIUM_CPU_LEVEL;
            } else {
                return NO_SUPPORT;
            }
        } else {
            // Example: 8 cores at 1.9 on SDK 21 with memory 3.0 meets the first HIGH clause.
            // Unlike the old logic, failing every tier gives NO_SUPPORT.
            if (((frequence >= 1.8 && core_nu >= 8 && Build.VERSION.SDK_INT >= 19) ||
                    (frequence >= 2.2 && 4 <= core_nu && core_nu < 8 && Build.VERSION.SDK_INT >= 21)) && memory > 2.0) {
                return HIGH_CPU_LEVEL;
            } else if (((4 <= core_nu && core_nu < 8 && frequence >= 1.8 && Build.VERSION.SDK_INT >= 21) ||
                    (core_nu >= 8 && frequence >= 1.7 && Build.VERSION.SDK_INT >= 19)) && memory > 2.0) {
                return MEDIUM_CPU_LEVEL;
            } else if (((4 <= core_nu && core_nu < 8 && frequence >= 1.5 && Build.VERSION.SDK_INT >= 19) ||
                    (core_nu >= 8 && frequence >= 1.4 && Build.VERSION.SDK_INT >= 16)) && memory > 1.0) {
                return LOWER_CPU_LEVEL;
            } else {
                return NO_SUPPORT;
            }
        }
    }

    /**
     * 判断支持的cpu型号表中是否有该型号
     *
     * @return boolean
     */
    private boolean isContainsCpuModelInfo() {
        String mMatchString = CPUManager.getCpuModel();
        List<String> listSupport720p = Arrays.asList(CpuModelInfo.IsSupport720p);
        List<String> listSupport540p = Arrays.asList(CpuModelInfo.IsSupport540p);
        List<String> listSupport360p = Arrays.asList(CpuModelInfo.IsSupport360p);
        List<String> listNoSupport = Arrays.asList(CpuModelInfo.IsNoSupport);


        // List.toString joins each table into one bracketed, comma-separated string, which is
        // searched for the model as a substring. A model therefore matches when it appears inside
        // any entry. Only the 720p text is upper-cased; the other three are compared as stored
        // against the upper-cased model.
        return listSupport720p.toString().toUpperCase().contains(mMatchString.toUpperCase(Locale.US)) ||
                listSupport540p.toString().contains(mMatchString.toUpperCase(Locale.US)) ||
                listSupport360p.toString().contains(mMatchString.toUpperCase(Locale.US)) ||
                listNoSupport.toString().contains(mMatchString.toUpperCase(Locale.US));
    }

    /**
     * 通过cpu型号表获取对应的cpu的等级
     *
     * @return 0 不支持h265;1 支持720p;2 支持540p;3 支持360p;-1 型号表中没有该型号
     */
    private int getCpuLevelBasedModel() {

        String mMatchString = CPUManager.getCpuModel();
        List<String> listSupport720p = Arrays.asList(CpuModelInfo.IsSupport720p);
        List<String> listSupport540p = Arrays.asList(CpuModelInfo.IsSupport540p);
        List<String> listSupport360p = Arrays.asList(CpuModelInfo.IsSupport360p);
        List<String> listNoSupport = Arrays.asList(CpuModelInfo.IsNoSupport);

        // Tables are checked in the order 720p, 540p, 360p, no-support, so a model whose text
        // appears in several takes the first tier. The substring matching is the same as in
        // isContainsCpuModelInfo, but upper-casing uses the default locale.
        if (listSupport720p.toString().toUpperCase().contains(mMatchString.toUpperCase())) {
            return HIGH_CPU_LEVEL;
        } else if (listSupport540p.toString().contains(mMatchString.toUpperCase())) {
            return MEDIUM_CPU_LEVEL;
        } else if (listSupport360p.toString().contains(mMatchString.toUpperCase())) {
            return LOWER_CPU_LEVEL;
        } else if (listNoSupport.toString().contains(mMatchString.toUpperCase())) {
            return NO_SUPPORT;
        } else {
            return NO_KNOWN;
        }

    }

    /**
     * 方法描述：判断是否MTK cpu
     */
    private boolean judgeMtkCpuMode() {
        String matchString = CPUManager.getCpuModel();
        //判断cpu型号中是否有MTK
        return matchString != null && (matchString.contains("MT") || matchString.contains("mt") || matchString.contains("Helio"));
    }
}
