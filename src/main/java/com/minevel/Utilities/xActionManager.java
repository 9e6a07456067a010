package com.minevel.Utilities;

import com.minevel.GenericViews.DataSource;
import com.minevel.Main.GlobalSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Posts "xaction" requests to GlobalSettings.xUrl and runs each returned action against the
 * delegate of the request it answers.
 */
public class xActionManager implements DataSourceDelegate {
	
	ArrayList<DataSource.DataRequest> pendingRequests = null;
	Object currentDelegate = null;
	ActionManager actionManager = null;

	public xActionManager()
	{
		pendingRequests = new ArrayList<DataSource.DataRequest>();
	}
	
	public void postXActionWithData(HashMap<String,Object> data,Object delegate)
	{
		postXActionWithData(data, delegate,true);
	}
	
	public void postXActionWithData(HashMap<String,Object> data,Object delegate,boolean showHud)
	{
		DataSource.DataRequest request = new DataSource.DataRequest();
		request.resource = GlobalSettings.xUrl;
		// Writes into the caller's map, so any "type" entry it held is overwritten with "xaction".
		data.put("type", "xaction");
		request.data = data;
		request.forceRefresh = true;
		request.showHud = showHud;
		request.delegate = delegate;
		new DataSource(this,request);
		// A post made while another is out is queued, and processPending sends it again after that
		// answer, so only a post that goes out now takes the delegate the next answer runs on.
		if (!pendingRequests.contains(request))
			currentDelegate = delegate;
	}

	public void processPending()
	{
		currentDelegate = null;
		if (pendingRequests.size() > 0) {
			
			// Takes the last queued request, so queued requests are replayed newest first.
			DataSource.DataRequest newRequest = pendingRequests.get(pendingRequests.size() - 1);
			
			postXActionWithData(newRequest.data,newRequest.delegate,newRequest.showHud);
			
			pendingRequests.remove(newRequest);
		}				
	}
	
	public void requestMustBeQueued(DataSource.DataRequest request) {
		pendingRequests.add(request);
	}

	@Override
	public void dataLoaded(String content) {
		if (content != null && content.length() != 0)
		{
			HashMap<String, Object> parsedContent = new XMLGetter().XMLParse("xAction", content,new ArrayList<String>(Arrays.asList("as")));

			if (parsedContent != null) {
				ArrayList<HashMap<String, Object>> parsedActions = UtilitiesClass.getWrapper(parsedContent, "as");

				if (parsedActions != null) {
					for (HashMap<String, Object> parsedAction : parsedActions) {
						if (currentDelegate!=null) {
							actionManager = new ActionManager();
							actionManager.performAction(actionManager.actionFromDictionary(parsedAction), currentDelegate);
							actionManager = null;
						}
					}
				}
			}
			
		}
		
		// Runs even for empty or unparsable content, so the queue keeps draining after every
		// response.
		processPending();
	}

	@Override
	public void failed() {
		processPending();
	}
	
	
}
