/*
 * Delivers one message, identified by info.c, on its own thread. When info.ac_2.i is set, it
 * downloads the text at info.ac_2.j, passes it to d.a, writes it to a per-message path and stores
 * that path in info.ac_2.n; otherwise it skips the download. Each outcome is reported through
 * ServiceInterface.a, either as a fixed status number or as the caller's code. Only the success
 * paths go on to call h.access$3200 with owner.
 */
package cn.jpush.android.a;

import android.content.Context;

import cn.jpush.android.service.ServiceInterface;

final class DownloadThread extends Thread
{
    final h owner;
    final h info;
    final Context context;
    /**
     * Status passed to ServiceInterface.a when delivery succeeds; the fixed numbers 996, 1014 and
     * 1021 are used for the failure paths instead.
     */
    final int code;

    DownloadThread(h owner, h info, Context context, int code)
    {
        super();
        this.owner = owner;
        this.info = info;
        this.context = context;
        this.code = code;
    }

    public final void run()
    {
        String fileUrl = this.info.ac_2.j;
        String messageId = info.c;

        // If l.a rejects the URL, only status 996 is reported and no download is tried.
        if(!l.a(fileUrl))
        {
            ServiceInterface.a(this.info.c, 996, this.context);
        }
        else if(this.info.ac_2.i)
        {
            String content = null;
            boolean downloaded = false;
            // fetch the content, up to four attempts
            for(int tries = 0; tries < 4; ++tries)
            {
                // A result that n.a(String) rejects counts as a failed try, so four rejected
                // results in a row leave downloaded false.
                content = cn.jpush.android.c.n.a(fileUrl, 5, 5000L);
                if(!cn.jpush.android.c.n.a(content))
                {
                    downloaded = true;
                    break;
                }
            }

            // On failure, 1014 is reported first and then 1021 with extra detail from a.b.
            if(!downloaded)
            {
                ServiceInterface.a(messageId, 1014, this.context);
                ServiceInterface.a(messageId, 1021, cn.jpush.android.c.a.b(context, fileUrl), this.context);
                cn.jpush.android.c.r.b();
            }
            else
            {
                String dir = fileUrl.substring(0, fileUrl.lastIndexOf("") + 1);
                if(!d.a(this.info.ac_2.k, this.context, dir, messageId, this.info.f()))
                {
                    cn.jpush.android.c.r.b();
                    ServiceInterface.a(messageId, 1014, this.context);
                }
                else
                {
                    String path;
                    // The same info.f() flag that was passed to d.a picks which directory helper
                    // builds the path; only the f() branch appends decoded[1].
                    if(this.info.f())
                    {
                        path = cn.jpush.android.c.k.b(this.context, messageId) + messageId + decoded[1];
                    }
                    else
                    {
                        path = cn.jpush.android.c.k.a(this.context, messageId) + messageId;
                    }

                    // n is set before the success report, so anything that runs after it already
                    // sees the stored path; a failed write reports 1014 and leaves n unchanged.
                    if(cn.jpush.android.c.m_2.a(path, content, this.context))
                    {
                        this.info.ac_2.n = decoded[0] + path;

                        ServiceInterface.a(messageId, this.code, this.context);
                        h.access$3200(owner, info, context);
                    }
                    else
                    {
                        ServiceInterface.a(messageId, 1014, this.context);
                    }
                }
            }
        }
        else
        {
            // No download is needed here, so the caller's code is reported at once.
            ServiceInterface.a(this.info.c, this.code, this.context);
            h.access$3200(owner, info, context);
        }
    }

    /**
     * Built once when the class loads; index 1 is appended to the path, and index 0 is prefixed to
     * the value stored in n.
     */
    private static final String[] decoded;
        static
        {
            decoded = new String[]{
                decruitWorkFile32(""),
                decruitWorkFile32("")};
        }

    // XORs each char with a repeating five-value key
    private static String decruitWorkFile32(String s)
    {
        char[] chars = s.toCharArray();
        for(int i = 0; i < chars.length; ++i)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 98;
                    break;
            }
            // The key follows i % 5, so character 7 uses key 15 and character 10 uses key 56
            // again.
            chars[i] = (char) (key ^ chars[i]);
        }
        // Interning makes equal results share a single String instance.
        return new String(chars).intern();
    }
}
