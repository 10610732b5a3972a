/*
 * A nested Slider keeps only an integer progress, which it reads and writes as given with no range
 * check.
 */
package com.evlalor.photocollagemaker.instant.slider;

import java.util.List;

public class SliderGroup {

	public SliderGroup() {

	}

	public void setItems(final List<Slider> items) {

	}

	public static class Slider {

		private int progress;

		public void setMax(int max) {

		}

		public int getProgress() {
			return progress;
		}

		public void setProgress(final int progress) {
			this.progress = progress;
		}

	}

}
