/*
 * Immutable value pairing a component name with a time and a weight. equals, hashCode and toString
 * all use these three fields.
 */
package com.mivorio.dev245803.app290185;

import android.content.ComponentName;

import java.math.BigDecimal;

public final class UsageRecord {
	public final ComponentName componentName;
	public final long time;
	public final float weight;

	public UsageRecord (final ComponentName componentName, final long time, final float weight) {
		this.componentName = componentName;
		this.time = time;
		this.weight = weight;
	}

	public UsageRecord (final String str, final long time, final float weight) {
		// unflattenFromString returns null for a string it cannot parse, so componentName may be
		// null; equals and hashCode allow for that.
		this(ComponentName.unflattenFromString(str), time, weight);
	}

	@Override
	public final boolean equals (final Object obj) {
		boolean result = true;
		if (this != obj) {
			if (obj == null) {
				result = false;
			} else if (getClass() != obj.getClass()) {
				result = false;
			} else {
				final UsageRecord other = (UsageRecord)obj;
				if (componentName == null) {
					if (other.componentName != null) {
						return false;
					}
				} else if (!componentName.equals(other.componentName)) {
					return false;
				}
				if (time != other.time) {
					result = false;
				} else if (Float.floatToIntBits(weight) != Float.floatToIntBits(other.weight)) {
					result = false;
				}
			}
		}
		return result;
	}

	@Override
	public final int hashCode () {
		int hashCode = 0;
		if (componentName != null) {
			hashCode = componentName.hashCode();
		}
		// The long time is folded to an int by XORing its high and low halves, then combined using
		// the 31 multiplier.
		return ((31 * (31 * (31 + hashCode) + (int)(time ^ time >>> 32))) + Float.floatToIntBits(weight));
	}

	@Override
	public final String toString () {
		final StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append("; activity:").append(componentName);
		sb.append("; time:").append(time);
		// new BigDecimal(weight) prints the float's exact binary value, e.g. 0.1f appears as
		// 0.100000001490116119384765625.
		sb.append("; weight:").append(new BigDecimal(weight));
		sb.append("]");
		return sb.toString();
	}
}
