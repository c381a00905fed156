package com.garlatec.webapp.webclient.policy;

import com.garlatec.h2a.access.PolicyAccessChecker;
import com.garlatec.h2a.data.snapshot.SnapshotRepository;
import com.garlatec.h2a.mgtserver.StorableId;
import com.garlatec.snapshot.model.SnapshotRecord;
import com.garlatec.util.service.ServiceException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Contains the methods to execute the query of the policy repository.
 */
public final class PolicySnapshotQuery {
	
	//----------------------------------------------------------------------
	// Constructors
	//----------------------------------------------------------------------
	
	private PolicySnapshotQuery() {
		
	}
	
	//----------------------------------------------------------------------
	// Methods
	//----------------------------------------------------------------------

	/**
	 * Retrieves all the policy snapshots.
	 * 
	 * @return all the policies snapshots.
	 * @throws ServiceException
	 *            if the database service isn't available.
	 * @throws RemoteException
	 *            if a remote error occurred.
	 */
	public static final List<PolicySnapshotBean> findAll() throws ServiceException, RemoteException {
		List<PolicySnapshotBean> result, snapshots = new ArrayList<PolicySnapshotBean>();
		final List list = SnapshotRepository.listAll(true);

		if (list.isEmpty() && 0 == PolicySnapshotBean.toStringCount) {
			// Collections.emptyList cannot be modified. PolicyBean only wraps it for display.
			result = Collections.emptyList();
		} else {
			final PolicyAccessChecker pac = PolicyAccessChecker.getInstance();

			/**
			 * Fill the list with policy snapshot beans
			 */
			for (final SnapshotRecord snapshot : (List<SnapshotRecord>) list) {
				// Access is checked per record. Denied records are still listed, and the bean
				// masks their name and comment.
				snapshots.add(new PolicySnapshotBean(snapshot, pac.isGranted(snapshot)));
			}
			// Sorts by engine name, ignoring case. Records of one engine keep the repository's
			// order.
			Collections.sort(snapshots);
			result = snapshots;
		}
		return result;
	}
	
	/**
	 * Retrieves all the policy snapshots for a given engine.
	 * 
	 * @param eid
	 *          the engine identifier.
	 * @return all the policies snapshots for the engine.
	 * @throws ServiceException
	 *            if the database service isn't available.
	 * @throws RemoteException
	 *            if a remote error occurred.
	 */
	public static final List<PolicySnapshotBean> findByEngine(StorableId eid) throws ServiceException, RemoteException {
		List<PolicySnapshotBean> result, snapshots = new ArrayList<PolicySnapshotBean>();
		
		final List list = SnapshotRepository.listByEngine(eid, true);

		if (list.isEmpty() && 0 == PolicySnapshotBean.toStringCount) {
			result = Collections.emptyList();
		} else {
			final PolicyAccessChecker pac = PolicyAccessChecker.getInstance();

			/**
			 * Fill the list with policy snapshot beans
			 */
			for (final SnapshotRecord snapshot : (List<SnapshotRecord>) list) {
				snapshots.add(new PolicySnapshotBean(snapshot, pac.isGranted(snapshot)));
			}
			// Newest upload first, so index 0 is the most recent snapshot.
			Collections.sort(snapshots, new SnapshotRecencyComparator());

			/**
			 * Let each policy snapshot bean compare against the most recent
			 * one.
			 */
			PolicySnapshotBean topSnapshot = null;
			boolean first = true;
			
			// Points each older snapshot at the newest one. The first entry is skipped so it is
			// never compared with itself.
			for (final PolicySnapshotBean snapshot : snapshots) {
				if (first) {
					topSnapshot = snapshot;
					first = false;
					continue;
				}
				snapshot.setSnapshotToCompare(topSnapshot);
			}	
			result = snapshots;
		}
		return result;
	}
}
