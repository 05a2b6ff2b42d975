/*
 * Data holder for an app version record, with a toString that lists every field for logging.
 */
package unnamed;

public final class VersionInfo
{
    public String description;
    public String updateUrl;
    public String appOS;
    public int id;
    public String createTime;
    public String updateMessage;
    public String appVersion;
    public int isUpdate;
    public int appId;

    @Override
    public final String toString()
	{
	    // The output looks like "{id=3 ,appId=7 ,appVersion=1.2 ,...}" with the fields in this
	    // fixed order, and null strings print as "null".
	    StringBuilder sb = new StringBuilder();
	    sb.append("{id=").append(id);
	    sb.append(" ,appId=").append(appId);
	    sb.append(" ,appVersion=").append(appVersion);
	    sb.append(" ,description=").append(description);
	    sb.append(" ,isUpdate=").append(isUpdate);
	    sb.append(" ,createTime=").append(createTime);
	    sb.append(" ,appOS=").append(appOS);
	    sb.append(" ,updateUrl=").append(updateUrl);
	    sb.append(" ,updateMessage=").append(updateMessage);
	    sb.append("}");
	    return sb.toString();
	}
}
