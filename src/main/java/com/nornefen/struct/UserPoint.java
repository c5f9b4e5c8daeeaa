/*
 * Plain holder of a user's point figures and tasks; pointtasklist stays null until it is assigned.
 */
package com.nornefen.struct;

import java.util.List;

public class UserPoint {
	
	public long userid;
	public long viplevel;
	public long experience;
	public long contribution;
	public long experiencerank;
	public long contributionrank;
	public long showbean;
	public long growup;
	public List<PointTask> pointtasklist;
}
