/*
 * Wraps one servlet filter-chain call as a task, so that the call runs within the given task
 * context; execute hands the stored request and response on to the chain.
 */
package com.garlatec.webapp.webclient.login;

import com.garlatec.util.task.BaseTask;
import com.garlatec.util.task.TaskContext;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

class FilterChainTask extends BaseTask {

	
	final FilterChain chain;
	
	final ServletRequest request;
	
	final ServletResponse response;
	
	final RequestFilter filter;
	
	
	FilterChainTask(RequestFilter reqfilter, TaskContext context, FilterChain theChain, ServletRequest req, ServletResponse rep) {
		super(context);
		
		filter = reqfilter;
		chain = theChain;
		request = req;
		response = rep;
	}
	
	public void execute() throws Exception {
		// Any exception thrown further down the chain leaves execute unhandled and reaches the
		// task's caller.
		chain.doFilter(request, response);
	}
}
