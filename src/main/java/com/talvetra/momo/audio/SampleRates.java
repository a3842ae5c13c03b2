package com.talvetra.momo.audio;

public interface SampleRates {
	
    /**
     * Rates are listed in order of preference, 8000 Hz first; the alternate list only swaps the
     * first two so 16000 Hz is tried first.
     */
    int[] primarySampleRates = {
            8000,       //  8000   Hz
            16000,      //  16000  Hz
            44100,      //  CD     44100  Hz 
            22050,      //  22050  Hz
            11025,      //  11025  Hz
    };
    
    int[] alternateSampleRates = {
            16000,      //  16000  Hz 
            8000,       //  8000   Hz
            44100,   //  CD     44100  Hz 
            22050,      //  22050  Hz
            11025,      //  11025  Hz
    };
}
