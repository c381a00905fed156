package com.garlatec.webapp.webclient.policy;

import java.util.Comparator;

/**
 * A comparator to compare two policy snapshots concerning their upload time.
 */
final class SnapshotRecencyComparator implements Comparator<PolicySnapshotBean> {
	
	@Override
   public final int compare(PolicySnapshotBean bean1, PolicySnapshotBean bean2) {
		// Newest first: a later upload time sorts before an earlier one, and equal times compare
		// as 0.
		return bean1.compareByUploadTime(bean2);
	}
}
