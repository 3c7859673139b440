-- Names the chat's group rooms for this machine's XMPP server: a room opens on its first join, and
-- takes the name of its group in the school server stand-in's groups (im_groups.json, GROUPNAME by
-- ROOMJID), as the app's groups tab shows it.
local json = require "util.json";
local jid_split = require "util.jid".split;

local file = assert(io.open(module:get_option_string("muc_group_names_file")));
local groups = json.decode(file:read("*a"));
file:close();

module:hook("muc-room-pre-create", function(event)
	local node = jid_split(event.room.jid);
	for _, group in ipairs(groups) do
		if group.ROOMJID == node then
			event.room:set_name(group.GROUPNAME);
		end
	end
end);
