package com.velvera.ssm.tool.receiver;

import java.util.Map;

/**
 * A listener interface for receiving notification events
 * which interested.
 */
public interface MessageListener {

    /**
     * Adds {@code filter} to message listener, the listener 
     * listen the event which is specified by the defined 
     * filter.
     *
     * @param filter The specified filter to be added
     */
    public void addFilter(MessageFilter filter);
    
    /**
     * Removes {@code filter} from message listener, 
     * the removed filter can not be applied while 
     * message listener listen events.
     *
     * @param filter The specified filter be removed
     */
    public void removeFilter(MessageFilter filter);


    /**
     * Retrieve message from message listener
     * should implement this method for representing
     * object which contains data.
     *
     * @return Object retrieve from the implemented 
     * class.
     */
    public Object getObject();
    
    /**
     * Retrieve the map which is composed by filters
     *
     * @return filters map.
     */
    public Map<Integer, MessageFilter> getFilterMap(); 
}
