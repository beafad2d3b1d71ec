// Stand-in for lite-http 3.0's StringRequest, which no registry serves: a request whose result is the response body
// as text.
package com.litesuits.http.request;

public class StringRequest extends AbstractRequest<String>
{
	public StringRequest(String url)
	{
		super(url);
	}
}
