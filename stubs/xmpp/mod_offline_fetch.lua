-- Flexible offline message retrieval (XEP-0013) for the chat's XMPP server, which Debian's prosody
-- lacks: the app's background service fetches the messages kept while the user was away (mod_offline's
-- store), each marked with its item, then purges them before it announces itself available.
local st = require "util.stanza";
local datetime = require "util.datetime";

local xmlns = "http://jabber.org/protocol/offline";
local store = module:open_store("offline", "archive");

module:add_feature(xmlns);

module:hook("account-disco-info-node", function(event)
	if event.node == xmlns then
		event.exists = true;
		event.reply:tag("identity", { category = "automation", type = "message-list" }):up();
	end
end);

module:hook("iq/self/"..xmlns..":offline", function(event)
	local origin, stanza = event.origin, event.stanza;
	local query = stanza.tags[1];
	if query:get_child("fetch") then
		local data = store:find(origin.username);
		if data then
			for _, message, when in data do
				message:tag("offline", { xmlns = xmlns }):tag("item", { node = datetime.datetime(when) }):up():up();
				origin.send(message);
			end
		end
	end
	if query:get_child("purge") then
		store:delete(origin.username);
	end
	origin.send(st.reply(stanza));
	return true;
end);
