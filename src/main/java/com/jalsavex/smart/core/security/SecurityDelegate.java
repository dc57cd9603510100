/*
 * Process-wide registry consulted around sending a request: before-send handlers run in
 * registration order, an optional final handler gets header access, named send interceptors can
 * cancel a request when enabled, and error handlers are asked newest first whether to continue
 * after a failure. It also holds an optional MAC content calculator and two interceptor lists that
 * are handed out as copies. Handler lists are synchronized lists that are also locked while
 * iterated, the interceptor maps are guarded by this instance's lock, and each interceptor list is
 * guarded by its own lock.
 */
package com.jalsavex.smart.core.security;

import android.support.annotation.Nullable;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.core.interceptor.Interceptor;
import com.jalsavex.smart.core.restful.ExtraErrorInfo;
import com.jalsavex.smart.core.restful.LogHandler;
import com.jalsavex.smart.core.restful.ResourceException;
import com.jalsavex.smart.core.restful.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("PMD.AvoidSynchronizedAtMethodLevel")
public final class SecurityDelegate {
    
    /**
     * volatile so the double-checked creation in getInstance never hands out a partly built
     * object.
     */
    private static volatile SecurityDelegate instance;

    /**
     * volatile so a calculator set on one thread is seen by calculateMACContent on another without
     * a lock.
     */
    private volatile ICalculateMACContent macContentCalculator;
    
    /**
     * Single add and remove calls lock the list internally; handleBeforeSend holds that same lock
     * while looping.
     */
    private List<BeforeSendHandler> beforeSendHandlers = Collections
		    .synchronizedList(new ArrayList<BeforeSendHandler>());
    
    /**
     * At most one final handler; while null, finalHandleBeforeSend does nothing.
     */
    private IFinalBeforeSendHandler finalBeforeSendHandler = null;
    
    /**
     * Enabled flags and interceptors are both keyed by name; an interceptor runs only when its
     * name has a true flag and a registered interceptor.
     */
    private Map<String, Boolean> interceptorEnabled = new HashMap<String, Boolean>();
    private Map<String, SendInterceptor> sendInterceptors = new HashMap<String, SendInterceptor>();
  
    
    /**
     * Asked from the end of the list by handleError.
     */
    private List<ErrorHandler> errorHandlers = Collections.<ErrorHandler>synchronizedList(new ArrayList<ErrorHandler>());

    private SecurityDelegate() {
    }

    /**
     * The unlocked check skips the lock once the instance exists; the locked check stops two
     * threads from each building one.
     */
    public static SecurityDelegate getInstance() {
        if (null == instance) {
            synchronized (SecurityDelegate.class) {
                if (null == instance) {              
                    instance = new SecurityDelegate();               
                }
            }
        }
        return instance;
    }
    
    public void handleBeforeSend(IRequestDelegate delegate)
    	    throws ResourceException{
    	
    	// Iterating without this lock could throw ConcurrentModificationException on a concurrent
    	// add or remove; the first handler that throws stops the rest.
    	synchronized (beforeSendHandlers) {
    	    
    	    for(BeforeSendHandler handler : beforeSendHandlers){
    		handler.handle(delegate);
    	    }
        }
        	    
    }
    
    /**
     * Takes the extended delegate so the handler can read the header list as well as set headers.
     */
    public void finalHandleBeforeSend(IExtendedRequestDelegate delegate)
	    throws ResourceException{
	
	if(finalBeforeSendHandler != null){
	    finalBeforeSendHandler.handle(delegate);
	}   	
    }
    
    public void doIntercept()	    throws ResourceException{
        synchronized(this) {
            // Nothing to check unless both maps have entries.
            if ((!interceptorEnabled.isEmpty()) && (!this.sendInterceptors.isEmpty())) {
            for(String flag : interceptorEnabled.keySet()) {
               // Walks the enabled map, so an interceptor with no status entry or a false one is
               // skipped; e.g. "a" registered with true runs, "b" registered with no status never
               // runs. HashMap order is unspecified, so which enabled interceptor is tried first
               // is not fixed.
               if ((interceptorEnabled.get(flag).booleanValue()) && 
                   (this.sendInterceptors.containsKey(flag))) {
                  SendInterceptor sendInterceptor = (SendInterceptor)this.sendInterceptors.get(flag);
                  if (sendInterceptor != null) {
                     // An interceptor that throws is logged and counted as not intercepting, so
                     // the request goes on.
                     boolean isIntercept = false;
                     try {
                        isIntercept = sendInterceptor.intercept();
                     } catch (Exception e) {
                    	 LogHandler.w("SecurityDelegate", "handleBeforeSend:" + e.getMessage());
                     }
                     if (isIntercept) {
                    	 LogHandler.w("SecurityDelegate", "sendInterceptor:" + sendInterceptor.getClass().getName() + " intercept the request!"); 
                    	 // The first interceptor returning true ends the loop by throwing, and its
                    	 // class name goes into the ExtraErrorInfo attached to the exception.
                    	 ResourceException exception = new ResourceException(Status.CUSTOMIZE_CANCLE_BY_INTERCEPTOR);
                    	 ExtraErrorInfo extraErrorInfo = new ExtraErrorInfo("CUSTOMIZE_CANCLE_BY_INTERCEPTOR", Status.CUSTOMIZE_CANCLE_BY_INTERCEPTOR.getDescription() + ":" + sendInterceptor.getClass().getName(), "", "", "", null);
                    	 exception.setExtraErrorInfo(extraErrorInfo);
                         throw exception;
                     }
                  }
               }
                }
            }
        }
    }
    /**
     * Returns HANDLE_METHOD_CONTINUE as soon as any handler returns it, otherwise
     * HANDLE_METHOD_NONE, including when none is registered.
     */
    public int handleError(IRequestDelegate delegate, ResourceException re){
	synchronized (errorHandlers) {
	    if(null == errorHandlers || errorHandlers.size() == 0) {
		return ErrorHandler.HANDLE_METHOD_NONE;
	    }
        // Newest first: with A then B added, B is asked before A, and A is never asked if B
        // returns continue.
        for (int i = errorHandlers.size() - 1; i >= 0; i--) {
      	  ErrorHandler handler = errorHandlers.get(i);
      	  if(handler != null){
      	    if(handler.handle(delegate, re) == ErrorHandler.HANDLE_METHOD_CONTINUE){
              return ErrorHandler.HANDLE_METHOD_CONTINUE;
      	    }
      	  }
         }
        
          return ErrorHandler.HANDLE_METHOD_NONE;
	    }
    }

    public void addBeforeSendHandler(BeforeSendHandler handler){   	
	if(handler != null){
		Logger.w("SecurityDelegate", "addBeforeSendHandler:" + handler.getClass().getName());
	    // Handlers equal to one already listed are ignored, so each runs at most once per send.
	    if(!beforeSendHandlers.contains(handler))
	    beforeSendHandlers.add(handler);
	}
    }
    
    /**
     * A null interceptor is ignored and a repeated name replaces the earlier one; nothing runs
     * until registerSendInterceptorStatus marks the name true.
     */
    public void registerSendInterceptor(String interceptorName, SendInterceptor sendInterceptor) {
        if (sendInterceptor != null) {
        	Logger.w("SecurityDelegate", "registerSendInterceptor:" + sendInterceptor.getClass().getName());
            synchronized (this) {
                this.sendInterceptors.put(interceptorName, sendInterceptor);
            }
        }
    }
    
    /**
     * Leaves the status entry in place; removing either the interceptor or its status is enough to
     * stop it running.
     */
    public void unregisterSendInterceptor(String interceptorName) {
        synchronized (this) {
            this.sendInterceptors.remove(interceptorName);
        }
    }
    
    public void registerSendInterceptorStatus(String interceptorName, boolean enabled) {
        synchronized (this) {
            // Passing false keeps the interceptor registered but skipped.
            interceptorEnabled.put(interceptorName, enabled);
        }
    }  
    
    public void unregisterSendInterceptorStatus(String interceptorName) {
        synchronized (this) {
            interceptorEnabled.remove(interceptorName);
        }
    }            
    
    public void deleteBeforeSendHandler(BeforeSendHandler handler){
    	if(handler != null){
    		Logger.w("SecurityDelegate", "deleteBeforeSendHandler:" + handler.getClass().getName());
    		// Removes by equals; a handler not in the list leaves it unchanged.
    		beforeSendHandlers.remove(handler);
    	}
    }
    
    public void addErrorHandler(ErrorHandler errorHandler){   	
	if(errorHandler != null){
	    Logger.w("SecurityDelegate", "addErrorHandler:" + errorHandler.getClass().getName());
	    // Same duplicate rule as the before-send list.
	    if(!errorHandlers.contains(errorHandler)){
		 errorHandlers.add(errorHandler);
	    }	   
	}
    }    

    public void deleteErrorHandler(ErrorHandler errorHandler){
    	if(errorHandler != null){
    		Logger.w("SecurityDelegate", "deleteErrorHandler:" + errorHandler.getClass().getName());
    		errorHandlers.remove(errorHandler);
    	}
    }
    
    public void setCalculateMACContent(ICalculateMACContent macContentCalculator){
    	
    	Logger.w("SecurityDelegate", "deleteErrorHandler:" + (macContentCalculator == null ? "null" : macContentCalculator.getClass().getName()));
    	this.macContentCalculator = macContentCalculator;
    	
    }

    /**
     * Returns an empty string when host or uri is null or no calculator is set; otherwise the
     * result is whatever the calculator returns.
     */
    public String calculateMACContent(int method, String host, String uri, boolean isBody){
    	
    	if(host == null || uri == null){
    		return "";
    	}
    	
    	if(macContentCalculator == null){
    		return "";
    	}       
        // The calculator sees a fixed snapshot of the given values instead of a live request.
        SnapshotDelegate delegate = new SnapshotDelegate(method, host, uri);
        return macContentCalculator.getMACContent(delegate, isBody);    	
    }    

    /**
     * Request view built from three values; header writes are discarded, so a calculator cannot
     * change anything through it.
     */
    private static class SnapshotDelegate implements IRequestDelegate{
        
        private String uri;
        
        private String host;
        
        private int method;
        
        public SnapshotDelegate(int method, String host, String uri){
            this.method = method;
            this.host = host;
            this.uri = uri;
        }
        
        @Override
        public int getMethod() {
            return method;
        }

        @Override
        public String getHost() {
            return host;
        }

        @Override
        public String getURI() {
            return uri;
        }

        @Override
        public void setRequestHead(String key, String value) {
            
        }
        
    }

	/**
	 * Plain lists guarded by locking each list; registration does no duplicate check, so the same
	 * interceptor added twice appears twice.
	 */
	private List<Interceptor> applicationInterceptors = new ArrayList<Interceptor>();
	private List<Interceptor> networkInterceptors = new ArrayList<Interceptor>();

	public void registerApplicationInterceptor(Interceptor interceptor) {
		if (interceptor != null) {
			synchronized (this.applicationInterceptors) {
				this.applicationInterceptors.add(interceptor);
			}
		}
	}

	/**
	 * Returns null, not an empty list, when nothing is registered, otherwise a new list in
	 * registration order.
	 */
	@Nullable public List<Interceptor> getApplicationInterceptor() {
		if ((this.applicationInterceptors == null) || (this.applicationInterceptors.size() == 0)) {
			return null;
		}
		// A copy lets callers iterate without holding the lock, and changes to it do not touch the
		// registry.
		List<Interceptor> result = new ArrayList<Interceptor>();

		synchronized (this.applicationInterceptors) {
			result.addAll(this.applicationInterceptors);
		}
		return result;
	}

	/**
	 * Same rules as the application list, kept separately.
	 */
	public void registerNetworkInterceptor(Interceptor interceptor) {
		if (interceptor != null) {
			synchronized (this.networkInterceptors) {
				this.networkInterceptors.add(interceptor);
			}
		}
	}

	@Nullable public List<Interceptor> getNetworkInterceptor() {
		if ((this.networkInterceptors == null) || (this.networkInterceptors.size() == 0)) {
			return null;
		}
		List<Interceptor> result = new ArrayList<Interceptor>();

		synchronized (this.networkInterceptors) {
			result.addAll(this.networkInterceptors);
		}
		return result;
	}

}
