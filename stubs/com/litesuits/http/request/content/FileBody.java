// Stand-in for lite-http 3.0's FileBody, which no registry serves: a file LiteHttp sends as the raw request body
// (application/octet-stream).
package com.litesuits.http.request.content;

import java.io.File;

public class FileBody
{
	private final File file;

	public FileBody(File file)
	{
		this.file = file;
	}

	public File getFile()
	{
		return file;
	}
}
