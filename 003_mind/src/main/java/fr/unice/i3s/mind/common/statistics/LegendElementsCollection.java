/*
 * Holds one legend per series and splits them into settings shared by every series and settings
 * particular to one. getLegend() finds the shared settings, and getLegend(int) subtracts them from
 * a single entry. Both return new lists and leave the stored legends unchanged.
 */
package fr.unice.i3s.mind.common.statistics;

import java.util.ArrayList;
import java.util.List;

public class LegendElementsCollection {

	public List<LegendElements> lecoll = new ArrayList<LegendElements>();

	public LegendElements getLegend() {
		LegendElements genelm = new LegendElements();

		// An element of entry 0 counts as shared unless some entry has the same label with a
		// different value; an entry that lacks the label does not exclude it. For example,
		// {pop:10, rate:0.1} and {pop:10, rate:0.2} share only pop:10.
		if (this.lecoll.size() > 0) {
			// for line 0
			for (int t = 0; t < this.lecoll.get(0).les.size(); t++) {
				Boolean isgen = true;
				for (int e = 0; e < this.lecoll.size(); e++) {
					for (int r = 0; r < this.lecoll.get(e).les.size(); r++) {
						if (this.lecoll.get(0).les.get(t).label
								.equals(this.lecoll.get(e).les.get(r).label)) {
							if (!this.lecoll.get(0).les.get(t).value
									.equals(this.lecoll.get(e).les.get(r).value)) {
								isgen = false;
							}
							// Only the first element with a matching label in each entry is
							// compared.
							break;
						}
					}
				}
				if (isgen)
					genelm.les.add(this.lecoll.get(0).les.get(t));
			}
			return genelm;
		} else
			return genelm;
	}

	public LegendElements getLegend(int legendsIndx) {
		LegendElements specelm = new LegendElements();
		LegendElements genel = getLegend();

		// An index past the end gives an empty legend. Continuing the example above, index 1 gives
		// {rate:0.2}.
		if (this.lecoll.size() > legendsIndx) {
			for (int t = 0; t < this.lecoll.get(legendsIndx).les.size(); t++) {
				Boolean isspec = true;
				for (int r = 0; r < genel.les.size(); r++) {
					if (this.lecoll.get(legendsIndx).les.get(t).label
							.equals(genel.les.get(r).label)) {
						isspec = false;
						break;
					}
				}
				if (isspec)
					specelm.les.add(this.lecoll.get(legendsIndx).les.get(t));
			}
			return specelm;
		} else
			return specelm;
	}

	public LegendElements getLegend2(int legendsIndx) {
		LegendElements specelm = new LegendElements();

		// Keeps an element unless the first other entry has the same label with the same value.
		// Once that entry leaves the element kept, the search stops there and later entries are
		// not checked.
		if (this.lecoll.size() > legendsIndx) {
			for (int t = 0; t < this.lecoll.get(legendsIndx).les.size(); t++) {
				Boolean isspec = true;
				for (int e = 0; e < this.lecoll.size(); e++) {
					if (legendsIndx != e) {
						for (int r = 0; r < this.lecoll.get(e).les.size(); r++) {
							if (this.lecoll.get(legendsIndx).les.get(t).label
									.equals(this.lecoll.get(e).les.get(r)
											.label)) {
								if (this.lecoll.get(legendsIndx).les.get(t).value
										.equals(this.lecoll.get(e).les.get(r).value)) {
									isspec = false;
								}
								break;
							}
						}
						if (isspec)
							break;
					}
				}
				if (isspec)
					specelm.les.add(this.lecoll.get(legendsIndx).les.get(t));
			}
			return specelm;
		} else
			return specelm;
	}

}
