package cn.lorvaria.crossfireassist.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the mission that a message carries as its obj on the handler's looper.
 */
public class MessageHandler extends Handler {

	public interface HandlerMission {
		void exec();
	}

	public MessageHandler(Looper looper) {
		super(looper);
	}

	/**
	 * Every message sent here must carry a HandlerMission as obj; any other obj fails this cast.
	 */
	@Override
	public void handleMessage(Message msg) {
		((HandlerMission) msg.obj).exec();
	}
}
