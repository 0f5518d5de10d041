package com.evvenix.brainpopeslandroid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start (README): launches the app from its launcher against the stand-in server, lets its
 * start-up run until Home shows, and saves a PNG of each screen it reached under target/screens.
 * Run with -Dtest=StartApp; the test suite itself does not pick it up.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppDriver {

	@Test
	public void start() throws IOException {
		launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		runFor(2300);
		save("1-" + current().getClass().getSimpleName());
		runUntilScreen("HomeActivity", "FreeLessonsActivity");
		runFor(5000);
		save("2-" + current().getClass().getSimpleName());
	}

	private void save(String name) throws IOException {
		View view = current().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file);
	}
}
