/*
 * Screen that shows the app's about text, read from R.raw.about_content, in R.id.AboutContent.
 */
package org.zaltatro.android.autosettings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Scanner;

public class About extends Activity {

	//
	// Activity Lifecycle Methods

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		// "\\A" matches only at the start of the input, so next() returns the whole text.
		final Scanner scanner = new Scanner(getResources().openRawResource(R.raw.about_content), "UTF-8").useDelimiter("\\A");
		((TextView) findViewById(R.id.AboutContent)).setText(scanner.next());
		scanner.close();
	}

}
