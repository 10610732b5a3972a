/*
 * Sprays pattern particles along the stroke instead of building a Path. Each accepted point
 * becomes a SprayParticle that draw passes to the item, which must be a PatternBrush. accept
 * spaces the particles by a minimum distance from the previous one, based on the pattern's scale
 * factor and the spray scale.
 */
package com.evlalor.photocollagemaker.instant.brush;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public class PathBrush2 extends Brush {

	private float sprayScale;
	private PatternBrush pattern;

	private List<SprayParticle> particles;

	public PathBrush2(final BrushItem item, final float sprayScale) {
		super(item);
		particles = new ArrayList<SprayParticle>();
		pattern = (PatternBrush) this.item;
		// Linear mapping: 0 gives 0.2, 50 gives 2.0, and 100 gives 3.8.
		this.sprayScale = 0.2f + sprayScale / 100 * 3.6f;
	}

	@Override
	public void moveTo(float x, float y) {
		particles.add(new SprayParticle(x, y, sprayScale, pattern));
	}

	@Override
	public void quadTo(float x, float y) {
		particles.add(new SprayParticle(x, y, sprayScale, pattern));
	}

	@Override
	public void draw(Canvas canvas) {
		for (SprayParticle particle : particles) {
			pattern.drawBrush(canvas, particle.x, particle.y,
					particle.color, particle.tileIndex, particle.angle, 0, particle.scale);
		}
	}

	/**
	 * 仅允许距离上次点击一定距离的坐标被接受
	 */
	@Override
	public boolean accept(float x, float y, float pressure) {
		// Gold patterns allow closer spacing. Example: gold false, scale factor 10 and sprayScale
		// 2 give range 0.8*10*2 = 16, so a point 12 px away is rejected and one 20 px away is
		// added. Comparing squared distances avoids a square root.
		final float ratio = pattern.gold ? 0.2f : 0.8f;
		final float range = ratio * pattern.getScaleFactor() * sprayScale;
		// Needs at least one particle from an earlier moveTo; with an empty list, get(-1) throws.
		SprayParticle particle = particles.get(particles.size() - 1);

		final float d = (particle.x - x) * (particle.x - x) + (particle.y - y) * (particle.y - y);
		if (d > range * range) {
			quadTo(x, y);
		}

		return d > range * range;
	}

	/**
	 * This is the spacing range of accept without its gold-dependent ratio.
	 */
	public float getSprayRadius() {
		return pattern.getScaleFactor() * sprayScale;
	}

	@Override
	public Brush transform(float scale, float dx, float dy) {
		return this;
	}

	public List<SprayParticle> getParticles() {
		return particles;
	}

}
