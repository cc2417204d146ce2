/*
 * Single static probe of microphone availability that opens a mono, 16-bit, 44.1 kHz recorder,
 * starts it and tries one read.
 */
package com.yy.mobile.plugin.dolls.helper;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioRecordChecker {

    /**
     * Checks microphone access by really starting a recording. Returns true when a read yields
     * data or the recorder reports stopped right after start. The recorder is released on every
     * path, so the microphone is not held.
     */
    public static boolean isAudioRecordAvailable() {
        int SAMPLE_RATE = 44100;  //音频采样率
        int BYTES_PER_READ = 1024;   //单次读取的字节数
        int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
        int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
        // Used both as the recorder's buffer size and as the read buffer length.
        int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                SAMPLE_RATE,
                CHANNEL_CONFIG,
                AUDIO_FORMAT,
                minBufferSize);
        try {
            recorder.startRecording();
        }catch (IllegalStateException e){
            e.printStackTrace();
            recorder.release();
            return false;
        }
        if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING ||
                recorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
            // A recorder that reports stopped right after start counts as available without any
            // read.
            if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                recorder.release();
                return true;
            }

            //根据开始录音判断是否有录音权限
            byte[] mAudioBuffer = new byte[minBufferSize];
            int audioStatus = recorder.read(mAudioBuffer, 0, BYTES_PER_READ);
            boolean result = false;
            // Both error constants are negative, so the last test alone catches them; zero bytes
            // also counts as no data.
            if (audioStatus == AudioRecord.ERROR_INVALID_OPERATION ||
                    audioStatus == AudioRecord.ERROR_BAD_VALUE ||
                    (audioStatus <= 0)) {
                recorder.release();
                result = false;
            } else {
                // Stopped only on success; release on each branch frees the recorder.
                recorder.stop();
                recorder.release();
                result = true;
            }

            return result;
        } else {
            // Any other state right after start counts as unavailable.
            recorder.release();
            return false;
        }
    }
}
