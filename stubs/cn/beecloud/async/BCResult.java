// Stand-in for the BeeCloud payment SDK's BCResult, which no registry serves: what a BCCallback is handed.
package cn.beecloud.async;

public interface BCResult
{
}
