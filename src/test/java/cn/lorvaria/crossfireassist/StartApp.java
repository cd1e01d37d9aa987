package cn.lorvaria.crossfireassist;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.stub.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the content server's stand-in, launches the app as the launcher does,
 * writes a picture of its first screen under target/ and prints that path and the screen's words
 * (texts, and the words of pictures).
 * Not a test: it is outside surefire's default pattern and is run by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ContentServer server = StandIn.start();
		try {
			// setup() takes the activity through create, start, resume and becoming visible, as a
			// launch does.
			Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Lets the first answers and animations settle before the screen is drawn.
			StandIn.idle();
			System.out.println("picture: " + draw(activity, "target/start.png"));
			System.out.println("words: " + words(activity.getWindow().getDecorView(), new ArrayList<String>()));
		} finally {
			server.stop();
		}
	}

	/** Lays the activity's window out at 480x800, draws it and writes it as a PNG. */
	static String draw(Activity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Exact specs fix the picture at 480x800 whatever display the runner has configured.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory. FileOutputStream throws if target/ does
		// not exist.
		File file = new File(path);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getAbsolutePath();
	}

	/**
	 * Walks the tree depth first and appends to the given list, so words come out in view order.
	 */
	static List<String> words(View view, List<String> words) {
		// Views without text give their content description, which is how the words of pictures
		// are collected.
		CharSequence word = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
		// isShown is false when the view or any ancestor is hidden. Children of a hidden group are
		// still walked, but fail the same check.
		if (view.isShown() && word != null && word.length() > 0) {
			words.add(word.toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				words(((ViewGroup) view).getChildAt(i), words);
			}
		}
		return words;
	}
}
