/*
 * Wraps an iFlytek SpeechSynthesizer in one shared instance and relays its callbacks to a single
 * ITtsListener. initTTSManager must run first: it stores the listener, creates the synthesizer and
 * records the default voice in CommonInfo. startSpeaking then applies cloud parameters and starts
 * synthesis, and the synthesizer's events are logged and forwarded as init-complete, progress and
 * completion. The listener and synthesizer fields are shared, so a later initTTSManager call
 * replaces both for every caller.
 */
package com.dalbenix.fightpoint.xfyun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.dalbenix.fightpoint.entity.CommonInfo;

public class TtsManagerHolder {

    private String[] mCloudVoicersEntries;
    private String[] mCloudVoicersValue;

    /**
     * Default voice, copied into CommonInfo on init; startSpeaking falls back to CommonInfo's
     * value, not to this field.
     */
    private String voicer = "xiaoyan";

    private SpeechSynthesizer mTts;

    private ITtsListener mITtsListener;

    /**
     * The instance is built when the nested TtsManager class is first loaded, so Java class
     * initialization creates it lazily and only once.
     */
    public static TtsManagerHolder getInstance() {
        return TtsManager.instance();
    }

    private static class TtsManager {
        @SuppressLint("StaticFieldLeak")
        private static TtsManagerHolder holder = new TtsManagerHolder();

        public static TtsManagerHolder instance() {
            return holder;
        }
    }

    /**
     * 初始化TTSManager,传入未来具体的操作事项执行
     */
    public SpeechSynthesizer initTTSManager(Activity mActivity, ITtsListener mITtsListener) {
        this.mITtsListener = mITtsListener;
        // The init result arrives later through mTtsInitListener; speaking should wait until
        // onInitCompleted fires.
        mTts = SpeechSynthesizer.createSynthesizer(mActivity, mTtsInitListener);
        CommonInfo.INSTANCE.setVoicerCont(voicer);
        return mTts;
    }

    /**
     * 启动语音合成
     */
    public void startSpeaking(SpeechSynthesizer mTts, String text, String textVoicer) {
        // An empty voicer falls back to the voice stored in CommonInfo; a null voicer throws here.
        if (textVoicer.isEmpty()) {
            textVoicer = CommonInfo.INSTANCE.getVoicerCont();
        }
        // Parameters are cleared and reapplied on each call, so every utterance uses the chosen
        // voice.
        setParam(mTts, textVoicer);
        int code = mTts.startSpeaking(text, mTtsListener);
        Log.i("TTSManagerH", "data-caa:code:" + code);
    }

    /**
     * Stop, pause and resume act on the synthesizer stored by initTTSManager, not on the one
     * passed to startSpeaking.
     */
    public void stopSpeaking() {
        mTts.stopSpeaking();
    }

    public void resumeSpeaking() {
        mTts.resumeSpeaking();
    }

    public void pauseSpeaking() {
        mTts.pauseSpeaking();
    }

    /**
     * Handed to createSynthesizer in initTTSManager; it reads mITtsListener, which is why
     * initTTSManager assigns the listener before creating the synthesizer.
     */
    public InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.i("TTSManagerH", "onSpeakBegin ======:::" + code);
            // Only code 0 notifies the listener; a failed init is just logged, so onInitCompleted
            // never fires.
            if (code == 0) {
                // 初始化成功，之后可以调用startSpeaking方法
                mITtsListener.onInitCompleted();
            }
        }
    };

    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            Log.i("TTSManagerH", "onSpeakBegin ===========");
        }

        @Override
        public void onSpeakPaused() {
            Log.i("TTSManagerH", "onSpeakPaused ===========");
        }

        @Override
        public void onSpeakResumed() {
            Log.i("TTSManagerH", "onSpeakResumed ===========");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
            Log.i("TTSManagerH", "percent =" + percent);
            // Only the percentage reaches the listener; positions and info are dropped.
            mITtsListener.onBufferProgress(percent);
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
            Log.i("TTSManagerH", "percent =" + percent);
            mITtsListener.onSpeakProgress(percent);
        }

        @Override
        public void onCompleted(SpeechError error) {
            Log.i("TTSManagerH", "onCompleted =====");
            // A session that ends with an error makes no listener call at all.
            if (error == null) {
                mITtsListener.onSpeakCompleted();
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            Log.i("TTSManagerH", "session eventType =" + eventType);
            // 以下代码用于获取与云端的会话id，当业务出错时将会话id提供给技术支持人员，可用于查询会话日志，定位出错原因
            if (20001 == eventType) {
                String sid = obj.getString("session_id");
                Log.i("TTSManagerH", "session id =" + sid);
            }

            //当设置tts_data_notify为1时，抛出buf数据
            if (21001 == eventType) {
                // The audio bytes are only measured for the log, not passed on to the listener.
                byte[] buf = obj.getByteArray("buffer");
                Log.i("TTSManagerH", "bufis =" + buf.length);
            }
        }
    };

    /**
     * 参数设置
     */
    private void setParam(SpeechSynthesizer mTts, String voicer) {
        // 清空参数
        mTts.setParameter("params", null);
        // 根据合成引擎设置相应参数
        mTts.setParameter("engine_type", "cloud");
        // Turns on the 21001 buffer events handled in onEvent.
        mTts.setParameter("tts_data_notify", "1");
        // 设置在线合成发音人
        mTts.setParameter("voice_name", voicer);
        //设置合成语速
        mTts.setParameter("speed", "50");
        //设置合成音调
        mTts.setParameter("pitch", "50");
        mTts.setParameter("volume", "50");

        //设置播放器音频流类型
        mTts.setParameter("stream_type", "3");

        // 设置播放合成音频不打断音乐播放
        mTts.setParameter("request_audio_focus", "false");
    }
}
