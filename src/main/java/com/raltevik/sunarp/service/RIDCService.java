/*
 * Wraps one Content Server connection: the constructor picks the credentials from the URL prefix,
 * createClient builds and tunes the client, and executeService sends a binder with those
 * credentials. createClient must run before createDataBinder, which reads the client it stores.
 */
package com.raltevik.sunarp.service;

import com.raltevik.sunarp.model.Response;
import com.raltevik.sunarp.model.User;

import java.io.IOException;

import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcClientManager;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.serialize.HdaBinderSerializer;
import oracle.stellent.ridc.protocol.ServiceResponse;

public class RIDCService {
	static final String UTF8 = "UTF-8";
	static final String IDC_SERVICE = "IdcService";
	/**
	 * 4*60*60*1000 = 14,400,000 ms, used both as the socket timeout and as the wait for a pooled
	 * connection.
	 */
	static final int TIMEOUT = 4*60*60*1000; //4 horas
	static final int CONNECTION_SIZE = 100;

	private DataBinder requestDataBinder;
	private IdcClientManager idcClientManager = new IdcClientManager();
	private IdcClient idcClient;
	private IdcContext idcContext;
	private String csUrl;
	
	
	public RIDCService(User user,String csUrl) {
		
		// An "https" URL also matches "http" and gets username and password; an "idc" URL gets the
		// username only, and any other prefix leaves idcContext null.
		if(csUrl.startsWith("http")) {
			this.idcContext = new IdcContext(user.getUsername(), user.getPassword());
		}else if(csUrl.startsWith("idc")) {
			this.idcContext = new IdcContext(user.getUsername());
		}		
		
		this.csUrl = csUrl;
	}

	public Response createClient() throws IdcClientException {		
		Response response = new Response();
		System.out.println("Create Connection to " + this.csUrl);
		// Both accepted prefixes build the client the same way; for any other URL the response
		// stays unsuccessful and carries only the message.
		if(this.csUrl.startsWith("http")) {
			this.idcClient = this.idcClientManager.createClient(this.csUrl);			
			response.setIdcClient(idcClient);
			response.setSuccessful(true);
		}else if(this.csUrl.startsWith("idc")) {
			this.idcClient = this.idcClientManager.createClient(this.csUrl);
			response.setIdcClient(idcClient);
			response.setSuccessful(true);			
		}else {
			this.idcClient = null;
			response.setMessage("La URL enviada es incorrecta");
		}
		//**Metodo utilizado para establecer el Tiempo de Timeout**
		if(idcClient != null) {
			idcClient.getConfig().setSocketTimeout(TIMEOUT);
			idcClient.getConfig().setConnectionSize(CONNECTION_SIZE);
			idcClient.getConfig().setConnectionWaitTime(TIMEOUT);
		}
		return response;
	}

	
	public DataBinder createDataBinder() throws IdcClientException {

		// Relies on createClient having set idcClient; before that the field is null.
		return idcClient.createBinder();

	}
	
	public ServiceResponse executeService(IdcClient idcClient, DataBinder dataBinder)throws IdcClientException, IOException{
		HdaBinderSerializer serializer = new HdaBinderSerializer(UTF8, idcClient.getDataFactory());
		// The whole request binder is written in HDA form to standard output before it is sent.
		serializer.serializeBinder(System.out, dataBinder);		
		// The client comes from the argument, but the credentials come from the context set in the
		// constructor or by setIdcContext.
		return idcClient.sendRequest(idcContext, dataBinder);
		
	}
	
	
	
	/**
	 * 
	 * setter and getters
	 * 
	 */

	public void setRequestDataBinder(DataBinder requestDataBinder) {
		this.requestDataBinder = requestDataBinder;
	}

	public DataBinder getRequestDataBinder() {
		return requestDataBinder;
	}

	public void setIdcClientManager(IdcClientManager idcClientManager) {
		this.idcClientManager = idcClientManager;
	}

	public IdcClientManager getIdcClientManager() {
		return idcClientManager;
	}

	
	public void setIdcContext(IdcContext idcContext) {
		this.idcContext = idcContext;
	}

	public IdcContext getIdcContext() {
		return idcContext;
	}

	public void setCsUrl(String csUrl) {
		this.csUrl = csUrl;
	}

	public String getCsUrl() {
		return csUrl;
	}
}
