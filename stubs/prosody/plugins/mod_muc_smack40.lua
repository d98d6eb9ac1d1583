-- Part of the chat server stand-in (stubs/prosody): makes prosody's rooms work with Smack 4.0.7,
-- the app's XMPP library, as SmackImpl.createRoom uses it.
-- On the user host: Smack 4.0.7 keeps only the last <status/> of a MUC presence and looks for 201 to
-- learn that it created a room; prosody puts 201 before 110, so 201 is moved to the end.
-- On the MUC component: the room configuration form gets the two fields createRoom fills that
-- prosody lacks, muc#roomconfig_roomowners (the listed jids become owners) and
-- muc#roomconfig_passwordprotectedroom (the password itself is muc#roomconfig_roomsecret).
local st = require "util.stanza";

module:hook("presence/full", function (event)
	local x = event.stanza:get_child("x", "http://jabber.org/protocol/muc#user");
	if not x then return; end
	local created = false;
	x:maptags(function (tag)
		if tag.name == "status" and tag.attr.code == "201" then
			created = true;
			return nil;
		end
		return tag;
	end);
	if created then
		x:add_direct_child(st.stanza("status", { code = "201" }));
	end
end, 10);

module:hook("muc-config-form", function (event)
	table.insert(event.form, { name = "muc#roomconfig_roomowners"; type = "jid-multi"; label = "Owners" });
	table.insert(event.form, { name = "muc#roomconfig_passwordprotectedroom"; type = "boolean"; label = "Password protected" });
end);

module:hook("muc-config-submitted/muc#roomconfig_roomowners", function (event)
	for _, jid in ipairs(event.value or {}) do
		event.room:set_affiliation(true, jid, "owner");
	end
end);

module:hook("muc-config-submitted/muc#roomconfig_passwordprotectedroom", function () end);
